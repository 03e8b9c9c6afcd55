package gov.torrovel.era.PackagingTool.client.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Decodes what ERAEncoder encoded.
 */
public class ERADecoder {

    public static String eraDecode(String text) {
        try {
            // Null passes through. A "+" turns back into a space, because URLDecoder reads form
            // encoding.
            return text == null ? null : URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
