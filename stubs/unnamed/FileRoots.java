// Goes with the FileProvider stand-in: the shared roots of one provider authority.
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class FileRoots {
    public final String authority;
    /** Root name (String) to its canonical folder (File), raw as its caller reads it. */
    public final Map roots = new HashMap();

    public FileRoots(String authority) {
        this.authority = authority;
    }
}
