package xml;

import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Text helpers for the rFE builders. Numbers are formatted with Locale.US so that a device set to
 * a comma-decimal language still writes "12.50".
 */
public final class KeyEncoder {

    public static void appendFormatted(String format, Object[] args, Document document, Element element) {
        element.appendChild(document.createTextNode(String.format(Locale.US, format, args)));
    }
}
