package gov.torrovel.era.PackagingTool.client.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encodes names and paths for the manifest, where they stand in XML attributes; ERADecoder
 * gives them back.
 */
public class ERAEncoder {

    public static String eraEncode(String text) {
        try {
            // Null passes through. Spaces become "+", and "&", "/" and "%" become %-escapes; for
            // example, "a b&c" gives "a+b%26c".
            return text == null ? null : URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
