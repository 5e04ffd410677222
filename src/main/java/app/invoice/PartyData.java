/*
 * Plain holder of a party's identity, contact and location strings. The type given at construction
 * selects which field the resolve getters read. For type 0, several of them return a different
 * field than their name suggests. Any other type reads the field with the matching name.
 */
package app.invoice;

public final class PartyData {
  public String ruc;
  public String foreignCountry;
  public String foreignId;
  public String rucType;
  public String verificationDigit;
  public String fullName;
  public String contactName;
  public String firstName;
  public String lastName;
  public String email;
  public String phone;
  public String zipCode;
  public String district;
  public String province;
  public String corregimiento;
  public String address;
  public String ubigeoCode;
  public String displayName;
  public String branchCode;
  public String coordinates;
  /** Selects which fields the type-dependent getters read. */
  public final int type;

  /**
   * type is final, so the field mapping is fixed for the object's lifetime.
   */
  public PartyData(int type) {
    this.type = type;
  }

  public String getCorregimiento() {
    return corregimiento;
  }

  public String getRuc() {
    return ruc;
  }

  /**
   * Type 0 returns phone instead of contactName.
   */
  public final String resolveContactName() {
    switch (type) {
      case 0:
        return phone;
      default:
        return contactName;
    }
  }

  public String getTaxId() {
    return ruc;
  }

  public String getZipCode() {
    return zipCode;
  }

  public String getAddress() {
    return address;
  }

  /**
   * Type 0 returns zipCode instead of corregimiento.
   */
  public final String resolveCorregimiento() {
    switch (type) {
      case 0:
        return zipCode;
      default:
        return corregimiento;
    }
  }

  /**
   * Type 0 returns province, while resolveProvince returns district for that type.
   */
  public final String resolveDistrict() {
    switch (type) {
      case 0:
        return province;
      default:
        return district;
    }
  }

  public String getVerificationDigit() {
    return verificationDigit;
  }

  /**
   * Type 0 returns lastName, and resolvePhone returns email for that type.
   */
  public final String resolveEmail() {
    switch (type) {
      case 0:
        return lastName;
      default:
        return email;
    }
  }

  public String getContactName() {
    return contactName;
  }

  /**
   * Both branches return foreignId, so type has no effect here; the same is true of getUbigeoCode
   * and getFullName.
   */
  public final String getForeignId() {
    switch (type) {
      case 0:
        return foreignId;
      default:
        return foreignId;
    }
  }

  /**
   * Type 0 returns firstName.
   */
  public final String resolveLastName() {
    switch (type) {
      case 0:
        return firstName;
      default:
        return lastName;
    }
  }

  public final String getUbigeoCode() {
    switch (type) {
      case 0:
        return ubigeoCode;
      default:
        return ubigeoCode;
    }
  }

  public String getFirstName() {
    return firstName;
  }

  public String getForeignCountry() {
    return foreignCountry;
  }

  public final String resolvePhone() {
    switch (type) {
      case 0:
        return email;
      default:
        return phone;
    }
  }

  public final String resolveProvince() {
    switch (type) {
      case 0:
        return district;
      default:
        return province;
    }
  }

  public final String getFullName() {
    switch (type) {
      case 0:
        return fullName;
      default:
        return fullName;
    }
  }
}
