public class F {

  //Real number of an int.
  public static double fI(int i) {
    return i;
  }

  //Real number truncated to an int.
  public static int tI(double d) {
    return (int) d;
  }

}
