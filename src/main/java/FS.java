import javax.microedition.lcdui.TextField;

public class FS {

  //Append a text field to FW.F and return its index.
  public static int Lj(String label, String text, int maxSize, int constraints) {
    return FW.F.append(new TextField(label, text, maxSize, constraints));
  }

  //Text of the field at that index of FW.F.
  public static String ja(int i) {
    return ((TextField) FW.F.get(i)).getString();
  }

}
