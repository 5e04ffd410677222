/*
 * Immutable value describing one reader for callers; its toString prints all five fields under the
 * label DeviceInfoDto.
 */
package device.bridge2

data class DeviceInfo(
    val name: String,
    val address: String?,
    val deviceType: String,
    val connectionType: String,
    val connectionState: String,
) {
    override fun toString(): String =
        "DeviceInfoDto(name=$name, address=$address, deviceType=$deviceType, " +
            "connectionType=$connectionType, connectionState=$connectionState)"
}
