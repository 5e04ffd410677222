package app.einvoice

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import app.invoice.Invoice
import io.flutter.plugin.common.MethodCall
import app.invoice.ReferenceInfo
import app.invoice.Payment
import app.invoice.PartyData
import app.invoice.TaxLine
import app.invoice.TextValue
import app.invoice.TransactionRecord
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import com.google.gson.Gson
import galois.GaloisTables
import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import io.flutter.plugin.common.MethodChannel
import app.syvivia.SyviViaBridge

abstract class CodecUtils {

    abstract fun getFieldNames(`type`: Class<*>): Array<String?>?

    abstract fun resolveConstructor(`type`: Class<*>): Constructor<*>

    abstract fun resolveMethod(`type`: Class<*>, fieldName: Field): Method

    abstract fun lookupList(name: String?, value: MutableList<*>): MutableList<*>?

    abstract fun isValidType(`type`: Class<*>): Boolean

    companion object {
        @JvmField
        var watchFeatureCache: Boolean? = null
        @JvmField
        var cnFeatureCache: Boolean? = null

        @JvmStatic
        fun createChannel(capacity: Int, onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND): Channel<Any?> {
            // 0, -1, -2 and Int.MAX_VALUE are special capacities. Any other value is used as the
            // buffer size as given.
            return when (capacity) {
                // A zero-capacity channel cannot drop elements, so a dropping overflow policy gets
                // a one-slot buffer instead.
                0 -> {
                    when (onBufferOverflow) {
                        BufferOverflow.SUSPEND ->
                            Channel<Any?>(0)
                        else ->
                            Channel<Any?>(1, onBufferOverflow)
                    }
                }
                // CONFLATED
                -1 -> {
                    // The conflated case keeps only the newest element by using a one-slot buffer
                    // that drops the oldest. Any other policy is rejected.
                    when (onBufferOverflow) {
                        BufferOverflow.SUSPEND ->
                            Channel<Any?>(1, BufferOverflow.DROP_OLDEST)
                        else ->
                            throw IllegalArgumentException(
                                "CONFLATED capacity cannot be used with non-default onBufferOverflow"
                            )
                    }
                }
                Int.MAX_VALUE -> {
                    Channel<Any?>(Int.MAX_VALUE)
                }
                -2 -> {
                    when (onBufferOverflow) {
                        // When suspending, -2 takes its size from the BUFFERED default. With a dropping
                        // policy it falls back to a one-slot buffer.
                        BufferOverflow.SUSPEND -> Channel<Any?>(Channel.BUFFERED)
                        else -> Channel<Any?>(1, onBufferOverflow)
                    }
                }
                else -> {
                    when (onBufferOverflow) {
                        BufferOverflow.SUSPEND -> Channel<Any?>(capacity)
                        else -> Channel<Any?>(capacity, onBufferOverflow)
                    }
                }
            }
        }
        @JvmField
        var cachedFlagC: Boolean? = null
        @JvmField
        var cachedFlagD: Boolean? = null

        @JvmStatic
        fun buildInvoiceJson(
            methodCall: MethodCall,
            transaction: TransactionRecord
        ): String {
            // A missing param yields null, and every later lookup on that map then gives null. A
            // param that is not a map throws ClassCastException.
            @Suppress("UNCHECKED_CAST")
            val customerMap = methodCall.argument<Any>("customer") as MutableMap<Any?, Any?>?
            @Suppress("UNCHECKED_CAST")
            val generalDocumentMap = methodCall.argument<Any>("generalDocument") as MutableMap<Any?, Any?>?
            val clientType = customerMap?.get("clientType") as? String
            // The credit flag is set only when the customer's clientType is exactly "02". A
            // missing customer map or key gives false.
            transaction.credit = clientType == "02"
            val productArray: Array<Array<String>>

            try{
                // The item count is a random nine-digit number from 100000000 to 999999999
                // inclusive. The upper bound is passed as 999999999 + 1 because nextInt excludes
                // it.
                transaction.itemCount =
                    kotlin.random.Random.nextInt(100000000, 999999999 + 1)

            } catch (e: IllegalArgumentException) {
                throw NoSuchElementException(e.message)
            }
            val terminalId = generalDocumentMap?.get("branch") as? String
            transaction.observations = terminalId

            val clientInfo = generalDocumentMap?.get("emissionCoordinates") as? String
            transaction.contactEmail = clientInfo

            val idTerminal = generalDocumentMap?.get("documentNumber") as? String
            transaction.destination = idTerminal
            val idCliente = generalDocumentMap?.get("documentType") as? String
            transaction.orderNumber = idCliente
            transaction.reference = idCliente
            val infoComercial = generalDocumentMap?.get("mail") as? String
            transaction.currencyCode = infoComercial

            transaction.isExempt = true

            val tituloTarjeta = generalDocumentMap?.get("environment") as? String
            transaction.customerName = tituloTarjeta
            transaction.issueDate = Date()
            transaction.notes = "02"
            transaction.dueDate = Date()
            transaction.operationCode = ""

            transaction.customerType = generalDocumentMap?.get("operationNature") as? String
            transaction.customerId = "1"

            transaction.reference2 = generalDocumentMap?.get("pointSale") as? String
            transaction.documentType = "2"

            transaction.paymentTerms = "2"
            // Contingency holder: primary = emission type, secondary = reason, tertiary = date
            val transactionMetadata = SyviViaBridge("02", java.util.Date(), "Error de conexión: sin respuesta de parte de los servicios", 15)
            transaction.taxStatus = transactionMetadata

            @Suppress("UNCHECKED_CAST")
            val enterpriseMap = methodCall.argument<Any>("enterprise") as MutableMap<Any?, Any?>?
            val terminalData = PartyData(1)
            terminalData.branchCode = enterpriseMap?.get("name") as? String
            terminalData.address = enterpriseMap?.get("lastName") as? String
            terminalData.phone = enterpriseMap?.get("phone") as? String
            terminalData.email = enterpriseMap?.get("email") as? String

            terminalData.fullName = enterpriseMap?.get("socialReason") as? String
            terminalData.displayName = enterpriseMap?.get("commercialName") as? String
            terminalData.ruc = enterpriseMap?.get("contributorType") as? String

            terminalData.corregimiento = enterpriseMap?.get("personType") as? String
            terminalData.district = enterpriseMap?.get("district") as? String
            terminalData.province = enterpriseMap?.get("province") as? String
            terminalData.coordinates = enterpriseMap?.get("department") as? String
            terminalData.zipCode = enterpriseMap?.get("address") as? String

            terminalData.foreignCountry = enterpriseMap?.get("identificationNumber") as? String
            terminalData.verificationDigit = enterpriseMap?.get("dvId") as? String
            terminalData.foreignId = enterpriseMap?.get("identificationType") as? String
            terminalData.contactName = enterpriseMap?.get("country") as? String
            terminalData.ubigeoCode = enterpriseMap?.get("locationCode") as? String
            transaction.issuerData = terminalData

            val customerData = PartyData(0)
            customerData.corregimiento = customerMap?.get("contributorType") as? String
            customerData.ruc = customerMap?.get("clientType") as? String
            customerData.foreignId = customerMap?.get("identificationType") as? String
            customerData.foreignCountry = customerMap?.get("identificationNumber") as? String
            customerData.verificationDigit = customerMap?.get("dvId") as? String
            customerData.fullName = customerMap?.get("socialReason") as? String
            customerData.phone = customerMap?.get("commercialName") as? String

            customerData.province = customerMap?.get("district") as? String
            customerData.district = customerMap?.get("province") as? String
            customerData.coordinates = customerMap?.get("address") as? String
            customerData.contactName = customerMap?.get("department") as? String

            customerMap?.get("country")
            customerData.zipCode = customerMap?.get("countryForeign") as? String
            customerData.ubigeoCode = customerMap?.get("locationCode") as? String

            customerMap?.get("fiscalDepartment")
            customerMap?.get("fiscalProvince")
            customerMap?.get("fiscalDistrict")
            customerMap?.get("fiscalAddress")
            customerMap?.get("fiscalCountry")
            customerMap?.get("fiscalLocationCode")

            customerData.displayName = customerMap?.get("firstName") as? String
            customerData.branchCode = customerMap?.get("lastName") as? String
            customerMap?.get("secondName")
            customerData.email = customerMap?.get("phone") as? String
            customerData.address = customerMap?.get("email") as? String

            transaction.receiverData = customerData

            // Every item line field is required
            @Suppress("UNCHECKED_CAST")
            val itemLinesList = methodCall.argument<Any>("itemLines") as List<Map<String, String>>?
            productArray = itemLinesList?.map { itemMap ->
                arrayOf(
                    itemMap["description"]!!,
                    itemMap["quantity"]!!,
                    itemMap["unitPrice"]!!,
                    itemMap["code"]!!,
                    itemMap["discount"]!!,
                    itemMap["taxItem"]!!,
                    itemMap["taxPercentage"]!!,
                    itemMap["percentageDiscount"]!!,
                    itemMap["setCode1"]!!,
                    itemMap["setCode2"]!!,
                    itemMap["setUnit"]!!
                )
            }?.toTypedArray() ?: emptyArray()

            Log.d("productArray", productArray.size.toString())
            var precioSinIva = 0.0
            var totalItbms = 0.0

            val invoices = ArrayList<Invoice>()
            for (productLine in productArray) {
                Log.d("taxAmount", productLine[5])

                val cantidadProducto = productLine[1].toDouble()
                val precioUnitario = productLine[2].toDouble()
                val descuentoProducto = productLine[4].toDouble()
                val montoImpuesto = productLine[5].toDouble()
                val porcentajeItbms = productLine[6].toDouble()
                Log.d("product descuento 2", descuentoProducto.toString())
                // The tax total is the sum of the taxItem amounts as sent, not recomputed from the
                // percentage.
                totalItbms += montoImpuesto

                // The discount is subtracted per unit before multiplying. Example: price 10,
                // discount 1 and quantity 3 give 27, and with a tax of 1.89 the line total is
                // 28.89.
                val montoSinIva = (precioUnitario - descuentoProducto) * cantidadProducto
                precioSinIva += montoSinIva

                val total = montoSinIva + montoImpuesto
                val roundedTotal: Double = BigDecimal(total).setScale(2, RoundingMode.HALF_UP).toDouble()
                Log.d("total redondeo", roundedTotal.toString())

                val taxLine = TaxLine()
                taxLine.base = BigDecimal(montoSinIva).setScale(2, RoundingMode.HALF_UP).toDouble()
                Log.d("setTaxableAmount dos decimales", BigDecimal(montoSinIva).setScale(2, RoundingMode.HALF_UP).toDouble().toString())
                taxLine.percent = montoImpuesto
                taxLine.tax = montoImpuesto
                taxLine.label = (
                    when {
                        // Only the exact rates 0, 7, 10 and 15 map to a label. Any other rate,
                        // such as 7.5, gets "0".
                        porcentajeItbms == 0.0 -> "1"  // 0%
                        porcentajeItbms == 7.0 -> "2"  // 7%
                        porcentajeItbms == 10.0 -> "3" // 10%
                        porcentajeItbms == 15.0 -> "4" // 15%
                        else -> "0" // Caso por defecto
                    }
                )
                taxLine.factor = porcentajeItbms
                taxLine.code = "1000"

                val taxLines = ArrayList<TaxLine>().apply { add(taxLine) }

                val invoice = Invoice().apply {
                    invoiceNumber = ""
                    description = ""
                    taxRate = 1.0
                    amountPaid = 0.0
                    discount = 0.0
                    this.taxLines = ArrayList<TaxLine>()
                    taxTotal = 0.0
                    this.total = 0.0
                    subtotal = 0.0
                    taxableAmount = 0.0
                    reference = ""
                    customerName = null
                    note = null
                    currency = null
                    clientCode = null
                    status = null

                    // Each calculateTotals call sees only the values set before it, so the order
                    // of the setDiscount and calculateTotals pairs matters.
                    taxRate = cantidadProducto
                    invoiceNumber = productLine[3]
                    description = productLine[0]
                    subtotal = precioUnitario
                    this.taxLines!!.forEach { it.base = subtotal }
                    customerName = "Generic"
                    note = "Generic model"
                    currency = "Producto de venta individual"
                    clientCode = productLine[8]
                    status = productLine[9]
                    amountPaid = productLine[7].toDouble()
                    discount =
                        BigDecimal(subtotal * amountPaid).setScale(2, RoundingMode.HALF_UP)
                            .toDouble()

                    calculateTotals()

                    clientCode = "10"
                    status = "1010"

                    taxableAmount = precioUnitario
                    reference = productLine[10]

                    discount = BigDecimal(descuentoProducto * cantidadProducto).setScale(2, RoundingMode.HALF_UP).toDouble()
                    calculateTotals()

                    reference = "und"
                    discount = BigDecimal(descuentoProducto).setScale(2, RoundingMode.HALF_UP).toDouble()
                    calculateTotals()

                    // These are set after the last calculateTotals, so the tax total, tax lines
                    // and rounded total written here are what end up on the item.
                    taxTotal = montoImpuesto
                    this.taxLines = taxLines
                    this.total = BigDecimal(total).setScale(2, RoundingMode.HALF_UP).toDouble()

                }
                invoices.add(invoice)
            }
            transaction.items = ArrayList(invoices)

            val totalAmountValue = generalDocumentMap?.get("haulage")
            // haulage may arrive as a Double, an Int or a numeric String. Anything else, including
            // unparseable text, counts as 0.0.
            var otherChargesAmount = when (totalAmountValue) {
                is Double -> totalAmountValue
                is Int -> totalAmountValue.toDouble()
                is String -> totalAmountValue.toDoubleOrNull()
                else -> null
            } ?: 0.0

            // Values at or below 0.005, including negatives, are stored as zero. Larger ones are
            // rounded to two decimals, so 12.3456 becomes 12.35.
            if (otherChargesAmount > 0.005) {
                otherChargesAmount = BigDecimal(otherChargesAmount).setScale(2, RoundingMode.HALF_UP).toDouble()
            }else{
                otherChargesAmount = 0.0
            }
            transaction.totalAmount = otherChargesAmount
            Log.d("haulage",otherChargesAmount.toString())
            // Only a Double is accepted here. An Int or String falls back to 0.0.
            val invoiceDiscounts = generalDocumentMap?.get("totalDiscountsAmount") as? Double ?: 0.0

            // Every payment field is required
            @Suppress("UNCHECKED_CAST")
            val paymentInfoArrayNew = (methodCall.argument<Any>("payments") as List<Map<String, String>>?)?.map { mapItem ->
                arrayOf(
                    mapItem["paymentDescription"]!!,
                    mapItem["paymentCode"]!!,
                    mapItem["paymentAmount"]!!,
                    mapItem["paymentChange"]!!
                )
            }?.toTypedArray() ?: emptyArray()

            val paymentList = ArrayList<Payment>()
            var acumuladorValorSuma = 0.0

            // The summed payment amounts become the transaction subtotal. The change amount is
            // kept on each payment but not added.
            for (paymentData in paymentInfoArrayNew) {
                acumuladorValorSuma += paymentData[2].toDouble()
                val payment = Payment().apply {
                    description = paymentData[0]
                    code = paymentData[1]
                    status = "1"
                    amount = paymentData[2].toDouble()
                    change = paymentData[3].toDouble()
                    expirationDate = Date()
                }
                paymentList.add(payment)
            }
            val tipoDoc = generalDocumentMap?.get("operationType") as? String ?: ""
            Log.d("typedoc ", tipoDoc)
            // Only operationType "2" needs a reference document. In that case setReferenceDoc must
            // hold a setDocDate string, and a missing value throws at the cast.
            if (tipoDoc == "2") {
                @Suppress("UNCHECKED_CAST")
                val referenceDocMap = methodCall.argument<Any>("setReferenceDoc") as MutableMap<Any?, Any?>?
                // The reference document date is required for this operation type
                val dateReferenceDoc = referenceDocMap?.get("setDocDate") as String
                // The date must match yyyy-MM-dd HH:mm:ss, or parse throws ParseException.
                // Locale.ENGLISH keeps parsing independent of the device locale, while the device
                // time zone still applies.
                val calculatedDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(
                    dateReferenceDoc
                )

                val extraInfo = ReferenceInfo().apply {
                    date = calculatedDate
                    code = referenceDocMap?.get("setdocNumber") as? String
                }
                transaction.extraInfo = extraInfo
            }
            Log.d("paymentAmount total ", acumuladorValorSuma.toString())
            Log.d("setTotalDiscountsAmount total ", invoiceDiscounts.toString())
            Log.d("totalTaxAmount total ", totalItbms.toString())

            transaction.payments = ArrayList(paymentList)


            val globalDiscPct = generalDocumentMap?.get("globalDiscPct") as? Double ?: 0.0
            val globalDiscAmount = generalDocumentMap?.get("globalDiscAmount") as? Double ?: 0.0
            Log.d("globalDiscPct ", globalDiscPct.toString())
            Log.d("globalDiscAmount ", globalDiscAmount.toString())

            val globalDiscounts = ArrayList<TextValue>()

            // Only an amount above 0.005 adds a discount line and overwrites the transaction total
            // with it. Otherwise the lines list stays empty.
            if (globalDiscAmount>0.005){
                val globalDiscount = TextValue()
                globalDiscount.text = BigDecimal(globalDiscAmount).setScale(2, RoundingMode.HALF_UP).toDouble().toString()
                globalDiscounts.add(globalDiscount)
                transaction.total = BigDecimal(globalDiscAmount).setScale(2, RoundingMode.HALF_UP).toDouble()
            }
            transaction.lines = globalDiscounts

            transaction.taxAmount = totalItbms
            // The summed pre-tax line amounts, rounded to two decimals, go to setDiscount, and the
            // summed payments go to setSubtotal.
            transaction.discount = BigDecimal(precioSinIva).setScale(2, RoundingMode.HALF_UP).toDouble()
            transaction.subtotal = acumuladorValorSuma

            val gson = Gson()
            // Gson serializes the record's fields by reflection, so renaming a field of
            // TransactionRecord or of its parts changes the JSON keys.
            val json = gson.toJson(transaction)
            Log.d("json", json)
            return json
        }
        @JvmStatic
        fun parseCardType(cardType: String): Int {
            // Only the text before the first comma is matched, compared case-insensitively without
            // trimming, so " mdl" gives 1. Unknown names also give 1.
            val value = if (cardType.contains(",")) {
                cardType.split(",").firstOrNull()
            } else {
                cardType
            }
            return try {
                when {
                    "nfc_mifare_ultralight".equals(value, ignoreCase = true) -> 2
                    "mifare_classic_1k".equals(value, ignoreCase = true) -> 3
                    "mifare_classic_4k".equals(value, ignoreCase = true) -> 4
                    "mifare_desfire_light".equals(value, ignoreCase = true) -> 5
                    "mifare_mini".equals(value, ignoreCase = true) -> 6
                    "mifare_plus_ev1".equals(value, ignoreCase = true) -> 7
                    "mifare_plus_ev2".equals(value, ignoreCase = true) -> 8
                    "mifare_plus_se".equals(value, ignoreCase = true) -> 9
                    "mifare_plus_x".equals(value, ignoreCase = true) -> 10
                    "mifare_desfire_ev1".equals(value, ignoreCase = true) -> 11
                    "mifare_desfire_ev2".equals(value, ignoreCase = true) -> 12
                    "mifare_desfire_ev3".equals(value, ignoreCase = true) -> 13
                    "mdl".equals(value, ignoreCase = true) -> 14
                    "tag_removed".equals(value, ignoreCase = true) -> 15
                    "failed".equals(value, ignoreCase = true) -> 16
                    "io_failed".equals(value, ignoreCase = true) -> 17
                    "authentication_failed".equals(value, ignoreCase = true) -> 18
                    else -> 1
                }
            } catch (ex: Exception) {
                1
            }
        }

        // Escritura int little-endian
        @JvmStatic
        fun writeIntLe(value: Int, offset: Int, bytes: ByteArray) {
            // The least significant byte goes first, so 0x12345678 is stored as 78 56 34 12
            // starting at offset. The array needs at least offset+4 bytes.
            bytes[offset] = value.toByte()
            bytes[offset + 1] = (value ushr 8).toByte()
            bytes[offset + 2] = (value ushr 16).toByte()
            bytes[offset + 3] = (value ushr 24).toByte()
        }

        // Lectura int little-endian
        @JvmStatic
        fun readIntLe(offset: Int, bytes: ByteArray): Int {
            // Each byte is masked with 0xFF before shifting, so a negative byte does not
            // sign-extend over the higher bits. Reads bytes offset to offset+3, and a shorter
            // array throws.
            return (bytes[offset].toInt() and 0xFF) or
                    ((bytes[offset + 1].toInt() and 0xFF) shl 8) or
                    ((bytes[offset + 2].toInt() and 0xFF) shl 16) or
                    ((bytes[offset + 3].toInt() and 0xFF) shl 24)
        }

        // Conversión de array de caracteres a bytes
        @JvmStatic
        fun charsToBytes(chars: CharArray?): ByteArray {
            if (chars == null || chars.isEmpty()) return ByteArray(0)
            // Each char becomes two bytes, high byte first. The buffer also holds room for one
            // extra char, so the result always ends in two zero bytes. Example: "A" gives 00 41 00
            // 00. Null or empty input gives an empty array with no trailing zeros.
            val bytes = ByteArray(2 * (chars.size + 1))
            for (i in chars.indices) {
                bytes[i * 2] = (chars[i].code.ushr(8)).toByte()
                bytes[i * 2 + 1] = chars[i].code.toByte()
            }
            return bytes
        }

        @JvmStatic
        fun isWatchDevice(context: Context): Boolean {
            // The first answer is cached for the whole process, and later calls do not consult the
            // context passed in.
            if (watchFeatureCache == null) {
                watchFeatureCache =
                    context.packageManager.hasSystemFeature(PackageManager.FEATURE_WATCH)
            }
            return watchFeatureCache!!
        }

        @JvmStatic
        fun isLegacyWatch(context: Context): Boolean {
            // True only on a watch that has the "cn.google" feature and runs below API 26. The
            // feature is queried only on watches.
            if (isWatchDevice(context)) {
                if (cnFeatureCache == null) {
                    cnFeatureCache = context.packageManager.hasSystemFeature("cn.google")
                }
                return cnFeatureCache == true && Build.VERSION.SDK_INT < 26
            }
            return false
        }

        @JvmStatic
        fun hexToBytes(hex: String?): ByteArray? {
            if (hex == null) return null
            // An odd-length string drops its last character. A pair that does not parse as hex
            // leaves that byte at zero instead of failing. Example: "0A1" gives the single byte
            // 0x0A.
            val byteLen: Int = hex.length / 2
            val result = ByteArray(byteLen)
            val hexArray: CharArray = hex.uppercase(Locale.getDefault()).toCharArray()
            for (i in 0 until byteLen) {
                val index: Int = i * 2
                val hexByte: String = "" + hexArray[index] + hexArray[index + 1]
                try {
                    result[i] = hexByte.toInt(16).toByte()
                } catch (ignored: Exception) {
                }
            }
            return result
        }

        @JvmStatic
        fun bytesToHex(bytes: ByteArray?): String {
            // Null and empty input both return an empty string.
            if (bytes != null && bytes.isNotEmpty()) {
                val sb = StringBuilder(2 * bytes.size + 1)
                for (b in bytes) {
                    try {
                        // For a Byte argument, %02X prints the unsigned value, so -1 becomes "FF"
                        // and every byte takes exactly two characters.
                        sb.append(String.format("%02X", b))
                    } catch (ignored: Exception) {
                        sb.append("  ")
                    }
                }
                return sb.toString()
            }
            return ""
        }

        /**
         * Replies an error, logging instead of propagating any failure of the reply itself.
         */
        @JvmStatic
        fun replyFileError(
            reply: MethodChannel.Result,
            code: String?,
            message: String?,
        ) {
            try {
                reply.error(code, message, null)
            } catch (t: Throwable) {
                Log.w("downloadFile", "error reply failed: ${t.message}")
            }
        }

        @JvmStatic
        fun addTransposeMatrix(matrix: Array<ShortArray?>): Array<ShortArray?>{
            val res: Array<ShortArray?>
            // Only square matrices are accepted. The result is the matrix xor its transpose, so it
            // is symmetric and its diagonal is always zero. For [[1,2],[3,4]] it is [[0,1],[1,0]].
            // An empty array throws on matrix[0].
            if ((matrix.size == matrix[0]!!.size)) {
                // Transposing
                val secondH: Array<ShortArray?> = transposeMatrix(matrix)

                // Sum
                res = gfMatrixAdd(matrix, secondH)
                return res
            } else throw IllegalArgumentException("Addition is not possible!")
        }
        // Finds the transpose of a matrix
        @JvmStatic
        fun transposeMatrix(matrix: Array<ShortArray?>): Array<ShortArray?> {

            // The transpose takes its row count from the first row's length and assumes every row
            // has that length.
            val transpose: Array<ShortArray?> = Array(matrix[0]!!.size){ ShortArray(matrix.size) }

            for (i in matrix.indices){
                for (j in matrix[0]!!.indices){
                    transpose[j]!![i] = matrix[i]!![j]
                }
            }
            return transpose
        }
        // Matrix addition in GF(2^8) (element-wise xor)
        @JvmStatic
        fun gfMatrixAdd(firstH: Array<ShortArray?>, secondH: Array<ShortArray?>): Array<ShortArray?> {

            val sum: Array<ShortArray?>
            // Compares the row count and the length of the first row only.
            if (firstH.size == secondH.size && firstH[0]!!.size == secondH[0]!!.size) {
                sum = Array(firstH.size){ ShortArray(firstH[0]!!.size) }

                for (i in firstH.indices) {
                    for (j in firstH[0]!!.indices) {
                        sum[i]!![j] =  (firstH[i]!![j].toInt() xor secondH[i]!![j].toInt()).toShort()
                    }
                }
            } else {
                throw IllegalArgumentException("Addition is not possible!")
            }
            return sum
        }
        /**
         * The comparison is case-sensitive, so only the exact strings "GET" and "HEAD" count as
         * having no body.
         */
        @JvmStatic
        fun hasRequestBody(method: String) =
            method != "GET" && method != "HEAD"
        // Matrix multiplication in GF(2^8): products come from the lookup table, sums are xor
        @JvmStatic
        fun gfMatrixMultiply(firstH: Array<ShortArray?>, secondH: Array<ShortArray?>): Array<ShortArray?> {
            val product: Array<ShortArray?>
            // The check uses only the first row's length of firstH. Every row of both matrices is
            // assumed to be as long as its first row.
            if (firstH[0]!!.size == secondH.size) {
                product = Array(firstH.size) { ShortArray(secondH[0]!!.size) }

                for (i in firstH.indices) {
                    for (k in secondH.indices) {
                        for (j in secondH[0]!!.indices) {
                            // Entries are used directly as table indices, so every element must be
                            // non-negative and inside the table bounds. Products come from the
                            // table and are summed with xor into the zero-filled result.
                            val term = GaloisTables.multiplicationTable[firstH[i]!![k].toInt()][secondH[k]!![j].toInt()].toInt() and 0xff
                            product[i]!![j] = (term xor product[i]!![j].toInt()).toShort()
                        }
                    }
                }
            } else {
                throw IllegalArgumentException("Multiplication is not possible!")
            }
            return product
        }
        /**
         * Tensor product in GF(2^8):
         * result[j][c][a] = secondH[j][c][a] xor sum over k of firstH[j][k] * firstK[k][c][a].
         */
        @JvmStatic
        fun gfTensorMultiply(
            firstH: Array<ShortArray?>,
            firstK: Array<Array<ShortArray?>?>?,
            secondH: Array<Array<ShortArray?>?>
        ): Array<Array<ShortArray?>?> {
            var product: Array<Array<ShortArray?>?>

            // Shapes are checked only on the first slice of each array. firstK must have one slice
            // per column of firstH, and secondH one slice per row of firstH.
            if ((firstK!![0]!!.size == secondH[0]!!.size) &&
                (firstK[0]!![0]!!.size == secondH[0]!![0]!!.size) &&
                (firstK.size == firstH[0]!!.size) && (secondH.size == firstH.size)) {

                product = Array(secondH.size) { Array(secondH[0]!!.size) { ShortArray(secondH[0]!![0]!!.size) } }

                for (c in firstK[0]!!.indices){
                    for (a in firstK[0]!![0]!!.indices){
                        for (j in firstH.indices) {
                            for (k in firstH[0]!!.indices) {
                                val term = GaloisTables.multiplicationTable[firstH[j]!![k].toInt()][firstK[k]!![c]!![a].toInt()].toInt() and 0xff
                                product[j]!![c]!![a] = (term xor product[j]!![c]!![a].toInt()).toShort()

                            }
                            // secondH is xored in once per cell, after the sum over k for that
                            // cell is complete.
                            product[j]!![c]!![a] = (secondH[j]!![c]!![a].toInt() xor product[j]!![c]!![a].toInt()).toShort()
                        }
                    }
                }
            } else {
                throw IllegalArgumentException("Multiplication not possible!")
            }
            return product
        }
        @JvmStatic
        fun roundTwoDecimals(value: Double): Double {
            // BigDecimal(Double) uses the exact binary value, so a value such as 2.675, which is
            // stored slightly below that, rounds to 2.67.
            return BigDecimal(value).setScale(2, RoundingMode.HALF_UP).toDouble()
        }
    }
}
