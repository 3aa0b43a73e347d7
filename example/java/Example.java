import br.com.teldalin.provider.netdfence.ND;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.Security;

/**
 * Registers the ND provider and prints the SHA-256 digest, computed in the HSM, of the text given
 * as the argument.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        Security.addProvider(new ND());
        byte[] digest = MessageDigest.getInstance("SHA-256", "ND").digest(args[0].getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        System.out.println(hex);
    }
}
