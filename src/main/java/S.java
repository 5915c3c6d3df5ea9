import java.io.IOException;
import java.io.InputStream;

public class S {

  //Char at an index.
  public static int gc(String s, int i) {
    return s.charAt(i);
  }

  //Resource of that name at the jar's root, or null where there is none.
  public static InputStream r(String name) {
    return S.class.getResourceAsStream("/" + name);
  }

  //Close a resource.
  public static void r(InputStream in) throws IOException {
    in.close();
  }

  //Next line up to '\n', one char per byte, each byte sign-extended (0xD0 gives char 65488).
  public static String nl(InputStream in) throws IOException {
    StringBuffer b = new StringBuffer();
    int c = in.read();
    while (c != -1 && c != '\n') {
      b.append((char) (byte) c);
      c = in.read();
    }
    return b.toString();
  }

}
