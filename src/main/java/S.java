import java.io.IOException;
import java.io.InputStream;

public class S {

  //Resource of that name at the jar's root, or null where there is none.
  public static InputStream r(String name) {
    return S.class.getResourceAsStream("/" + name);
  }

  //Next line up to '\n', one char per byte, each byte sign-extended (0xD0 gives char 65488).
  public static String nl(InputStream in) throws IOException {
    StringBuffer b = new StringBuffer();
    int c = in.read();
    // A last line without '\n' is still returned; an exhausted stream gives "".
    while (c != -1 && c != '\n') {
      b.append((char) (byte) c);
      c = in.read();
    }
    return b.toString();
  }

}
