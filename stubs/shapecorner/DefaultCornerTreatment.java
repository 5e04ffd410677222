// Stand-in for Material Components' default CornerTreatment: the plain (sharp) corner of the base treatment.
package shapecorner;

import protocol.ProtocolUtil;

public class DefaultCornerTreatment extends ProtocolUtil {
    public DefaultCornerTreatment() {
        super(0);
    }
}
