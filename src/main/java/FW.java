import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

public class FW extends MIDlet implements CommandListener {

  public static FW fw;//MIDlet instance.
  public static Displayable CD;//screen shown now.
  public static Form F;//form shown now.
  public static List L;//section list shown now.
  public static volatile Command LC;//last command chosen, cleared by M once read.

  //Set up the canvas and start the main loop, once only.
  protected void startApp() {
    // startApp runs again on resume after a pause; the set instance keeps the canvas and loop from
    // being created twice.
    if (fw != null) {
      return;
    }
    fw = this;
    M.T = new M();
    // Mutable image the size of the canvas, with its Graphics kept in M.G.
    M.I = Image.createImage(M.T.getWidth(), M.T.getHeight());
    M.G = M.I.getGraphics();
    M.T.setCommandListener(this);
    new Thread(M.T).start();
  }

  protected void pauseApp() {}

  //End the MIDlet.
  protected void destroyApp(boolean unconditional) {
    notifyDestroyed();
  }

  //Keep the command for M to read.
  public void commandAction(Command c, Displayable d) {
    // Only the latest command is kept; one not yet read by M is overwritten.
    LC = c;
  }

}
