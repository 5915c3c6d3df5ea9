import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

public class M extends Canvas implements Runnable {

  public static Random RNG;//class Random instance for random number generation.
  public static Image I;//Off-screen image shown by paint().
  public static M T;//Main class instance.
  public static Graphics G;//Object for graphics rendering.
  public static int KC;//last key pressed, cleared once read.
  public static int KP;//key currently held down.
  public static int[] IC;//loop counters.
  public static int i;//letter counter of the menu.
  public static int cursor;//selected letter of the menu.
  public static Command clicked;//last command taken from FW.LC.
  public static Command exit;
  public static int x;
  public static int key;//key code handled by the main loop.
  public static int vibors;//selected entry of the section list.
  public static String symbol;
  public static String s;
  public static int razd;
  public static Command poisk;
  public static int[] razdel_menu;//list indices of the section entries.
  public static String[] str_menu;//titles of the section entries.
  public static int y;
  public static int x_scr;//screen width.
  public static int y_scr;//screen height.

  public void paint(Graphics g)//Override of javax.microedition.lcdui.Canvas.paint().
  {
    g.drawImage(I, 0, 0, g.LEFT | g.TOP);
  }

  public M() {}

  //Run the main program loop; an error ends the MIDlet.
  public void run() {
    try {
      R();
    } catch (Exception e) {
      FW.fw.destroyApp(true);
    }
  }

  //Record pressed key.
  public void keyPressed(int keyCode) {
    // KC is consumed and zeroed by the main loop, so each press is handled once; KP stays set
    // until the key is released.
    KC = keyCode;
    KP = keyCode;
  }

  //Stop recording pressed key.
  public void keyReleased(int keyCode) {
    KP = 0;
  }

  //Convert a string of UTF-8 bytes (two-byte Cyrillic sequences) to Unicode.
  public static String strtoutf8(String D1) throws Exception {
    // Converts only when one of the two marker chars occurs; otherwise D1 is returned as a plain
    // copy.
    String D2 = new String();
    int l = 0;
    int m = 0;
    int o = 0;
    String D3 = new String();
    if ((D1.indexOf(String.valueOf((char) (65488))) != -1) | (D1.indexOf(String.
        valueOf((char) (65489))) != -1)) {
      // m runs one ahead of the char being read, so D1.charAt(m) is the char after a marker; the
      // extra m++ then skips that char so each marker and its follower produce one char.
      for (m = 1; D1.length() >= m; m++) {
        l = D1.charAt(m - 1);
        if (l == 65488) {
          // The char after a marker minus a fixed offset gives the resulting char; the two markers
          // use different offsets for their two ranges.
          o = D1.charAt(m) - 64384;
          D2 = D2 + (char) (o);
          D2 = new String(D2);
          m++;
        }
        else if (l == 65489) {
          o = D1.charAt(m) - 64320;
          D2 = D2 + (char) (o);
          D2 = new String(D2);
          m++;
        }
        else {
          D2 = D2 + (char) (l);
          D2 = new String(D2);
        }

      }
      D1 = new String(D2);
    }
    else {
      D1 = new String(D1);
    }
    return D1;

  }

  //Clear the screen and show the logo for five seconds.
  public static void initial() throws Exception {
    Image i1 = Image.createImage(1, 1);
    cursor =  0;
    x_scr = I.getWidth();
    y_scr = I.getHeight();
    G.fillRect(0, 0, x_scr, y_scr);
    T.repaint();
    T.serviceRepaints();
    i1 = Image.createImage("/logo.png");
    int l = i1.getWidth();
    int m = i1.getHeight();
    Display d1 = Display.getDisplay(FW.fw);
    d1.setCurrent(T);
    FW.CD = T;
    // Centres the picture; an image larger than the screen gets a negative offset and is clipped.
    G.drawImage(i1, (x_scr - l) / 2, (y_scr - m) / 2,
                 G.LEFT | G.TOP);
    T.repaint();
    T.serviceRepaints();
    // The logo stays up for a fixed 5000 ms whatever keys are pressed.
    Thread.sleep(5000);
  }

  //Clear the screen and show the advertisement picture for five seconds.
  public static void reklama() throws Exception {
    Image i1 = Image.createImage(1, 1);
    G.fillRect(0, 0, x_scr, y_scr);
    T.repaint();
    T.serviceRepaints();
    i1 = Image.createImage("/rekl2.png");
    int l = i1.getWidth();
    int m = i1.getHeight();
    Display d1 = Display.getDisplay(FW.fw);
    d1.setCurrent(T);
    FW.CD = T;
    G.drawImage(i1, (x_scr - l) / 2, (y_scr - m) / 2,
                 G.LEFT | G.TOP);
    T.repaint();
    T.serviceRepaints();
    Thread.sleep(5000);

  }

  //Show the entry selected in the section list until "Back" is chosen.
  public static void all_phone() throws Exception {
    String D1 = new String();
    String D2 = new String();
    String D3 = new String();
    String D4 = new String();
    int l = 0;
    int m = 0;
    int o = 0;
    InputStream D5 = null;
    Command c4 = new Command(new String(), Command.SCREEN, 1);
    Command c5 = new Command(new String(), Command.SCREEN, 1);
    FW.F = new Form(new String());
    FW.F.setCommandListener(FW.fw);
    Display d1 = Display.getDisplay(FW.fw);
    d1.setCurrent(FW.F);
    FW.CD = FW.F;
    D1 = str_menu[vibors - 0];
    FW.F.setTitle(D1);
    d1 = Display.getDisplay(FW.fw);
    d1.setCurrent(FW.F);
    FW.CD = FW.F;
    c4 = new Command("Назад", Command.BACK, 1);
    FW.CD.addCommand(c4);
    // The entry file name is "t" + letter index + "-" + entry index + ".txt"; for example cursor 2
    // and vibors 5 give "t2-5.txt".
    D1 = "t" + cursor + "-" +
        vibors + ".txt";
    D2 = new String(D1);
    D5 = S.r(D2);
    // At most 1000 lines are read; a line holding only "#" ends the entry early.
    for (int i = 0; 999 >= i; i++) {
      D3 = S.nl(D5);
      D4 = new String(D3);
      D4 = strtoutf8(D4);
      D2 = new String(D4);
      if (D2.compareTo("#") == 0) {
        break;
      }
      //a line holding only "@" is shown as an empty line
      if (D2.compareTo("@") == 0) {
        D2 = " \n";
        l = FW.F.append(D2);
      }
      else {
        // Each line is appended with a trailing newline so every line shows as a separate row on
        // the form.
        D2 = D2 + "\n";
        l = FW.F.append(D2);
      }

    }
    D5.close();
    // Polls the last command every 100 ms and clears FW.LC after each read, so a command is acted
    // on once; the loop ends only when "Back" is chosen.
    while (c5 != c4) {
      c5 = FW.LC;
      FW.LC = null;
      Thread.sleep(100);
    }
    FW.CD.removeCommand(c4);

  }

  //Show the entries of the selected letter and open the chosen one.
  public static void razdel() throws Exception {
    String D1 = new String();
    String D2 = new String();
    String D3 = new String();
    String D4 = new String();
    int l = 0;
    InputStream D5 = null;
    Command c2 = new Command(new String(), Command.SCREEN, 1);
    Command c3 = new Command(new String(), Command.SCREEN, 1);
    Command c4 = new Command(new String(), Command.SCREEN, 1);
    D4 = strtoutf8("АБВГДЖЗИКЛМНОПРСТУФХЦЧЭЮ".substring(cursor, cursor + 1));
    D1 = "Буква " + D4;
    D2 = new String(D1);
    FW.L = new List(D2, List.IMPLICIT);
    Display d1 = Display.getDisplay(FW.fw);
    d1.setCurrent(FW.L);
    FW.CD = FW.L;
    FW.L.setCommandListener(FW.fw);
    c3 = new Command("Выбрать", Command.OK, 1);
    FW.CD.addCommand(c3);
    c4 = new Command("Меню", Command.BACK, 1);
    FW.CD.addCommand(c4);
    // The section list file is "a" + letter index + ".txt"; for example cursor 3 gives "a3.txt".
    D1 = "a" + cursor + ".txt";
    D2 = new String(D1);
    D5 = S.r(D2);
    // Reading stops at a line holding only "#"; each entry's list index and title are kept so
    // all_phone can find its title and file.
    for (int i = 0; 99 >= i; i++) {
      D3 = S.nl(D5);
      D4 = new String(D3);
      D4 = strtoutf8(D4);
      D2 = new String(D4);
      if (D2.compareTo("#") == 0) {
        break;
      }
      l = FW.L.append(String.valueOf(D2), null);
      // Stores the index returned by append, which matches i while the list starts empty.
      razdel_menu[i - 0] = l;
      str_menu[i - 0] = D2;
    }
    D5.close();
    while (c2 != c4) {
      c2 = FW.LC;
      FW.LC = null;
      // "Select" opens the highlighted entry; on return the list is rebuilt by calling razdel
      // again.
      if (c2 == c3) {
        razd = 1;
        vibors = FW.L.getSelectedIndex();
        all_phone();
        FW.CD.removeCommand(c3);
        FW.CD.removeCommand(c4);
        razdel();
        if (razd == 1) {
          break;
        }
      }
      Thread.sleep(100);
    }
    FW.CD.removeCommand(c3);
    FW.CD.removeCommand(c4);

  }

  //Search the entry files for a number and show the matching entries.
  public static void proc_poisk_rez(String D1) throws Exception {
    Command c2 = new Command(new String(), Command.SCREEN, 1);
    Command c5 = new Command(new String(), Command.SCREEN, 1);
    int l = 0;
    int m = 0;
    int o = 0;
    int p = 0;
    int q = 0;
    int r = 0;
    InputStream D5 = null;
    String D2 = new String();
    String D3 = new String();
    String D4 = new String();
    String D6 = new String();
    String D7 = new String();
    FW.F = new Form(new String());
    FW.F.setCommandListener(FW.fw);
    Display d1 = Display.getDisplay(FW.fw);
    d1.setCurrent(FW.F);
    FW.CD = FW.F;
    D6 = "Результаты поиска " + D1;
    FW.F.setTitle(D6);
    d1 = Display.getDisplay(FW.fw);
    d1.setCurrent(FW.F);
    FW.CD = FW.F;
    q = 0;
    c5 = new Command("Меню", Command.BACK, 1);
    FW.CD.addCommand(c5);
    // Scans every name from "t0-0.txt" to "t99-99.txt"; names for which S.r returns null are
    // skipped.
    for (int i = 0; 99 >= i; i++) {
      for (int j = 0; 99 >= j; j++) {
        D2 = "t" + i + "-" +
            j + ".txt";
        D7 = new String(D2);
        D5 = S.r(D7);
        if (D5 != null) {
          loop_o:for (o = 0; 99 >= o; o++) {
            D3 = S.nl(D5);
            D4 = new String(D3);
            if (D4.compareTo("#") == 0) {
              break loop_o;
            }
            D4 = strtoutf8(D4);
            D4 = new String(D4);
            // On the first line containing the number, the file is reopened from the start and
            // appended whole, so the match shows with its full entry.
            if (D4.indexOf(D1) != -1) {
              D5.close();
              D5 = S.r(D7);
              for (p = 0; 500 >= p; p++) {
                D3 = S.nl(D5);
                D4 = new String(D3);
                D4 = strtoutf8(D4);
                D2 = new String(D4);
                if (D2.compareTo("#") == 0) {
                  // q marks that at least one entry matched; it also stops reading the rest of
                  // this file, while the scan moves on to later files.
                  q = 1;
                  break loop_o;
                }
                if (D2.compareTo("@") == 0) {
                  D2 = " \n";
                  l = FW.F.append(D2);
                }
                else {
                  D2 = D2 + "\n";
                  l = FW.F.append(D2);
                }

              }
              if (q == 1) {
                break loop_o;
              }
            }
          }
          D5.close();
        }
      }
    }
    // The not-found message is shown only when no file matched.
    if (q == 0) {
      D2 = "Данного телефона в базе не найдено!\n";
      l = FW.F.append(D2);
    }
    while (c2 != c5) {
      c2 = FW.LC;
      FW.LC = null;
      Thread.sleep(100);
    }
    FW.CD.removeCommand(c5);

  }

  //Ask for a phone number and search for it.
  public static void proc_poisk() throws Exception {
    String D1 = new String();
    Command c2 = new Command(new String(), Command.SCREEN, 1);
    Command c3 = new Command(new String(), Command.SCREEN, 1);
    Command c4 = new Command(new String(), Command.SCREEN, 1);
    int l = 0;
    FW.F = new Form(new String());
    FW.F.setCommandListener(FW.fw);
    Display d1 = Display.getDisplay(FW.fw);
    d1.setCurrent(FW.F);
    FW.CD = FW.F;
    D1 = String.valueOf("Поиск по телефону");
    FW.F.setTitle(D1);
    d1 = Display.getDisplay(FW.fw);
    d1.setCurrent(FW.F);
    FW.CD = FW.F;
    c3 = new Command("Выбрать", Command.OK, 1);
    FW.CD.addCommand(c3);
    c4 = new Command("Меню", Command.BACK, 1);
    FW.CD.addCommand(c4);
    // The input field holds at most 7 chars, the length of the "x-xx-xx" pattern shown as its
    // label.
    l = FW.F.append(new TextField("Введите номер x-xx-xx", "", 7, TextField.ANY));
    while (c2 != c4) {
      c2 = FW.LC;
      FW.LC = null;
      if (c2 == c3) {
        // "Select" with an empty field is ignored and the form stays open.
        if (((TextField) FW.F.get(l)).getString().compareTo("") != 0) {
          proc_poisk_rez(((TextField) FW.F.get(l)).getString());
          break;
        }
      }
      Thread.sleep(100);
    }
    FW.CD.removeCommand(c3);
    FW.CD.removeCommand(c4);

  }

  //Draw the letter menu with the selected letter highlighted.
  public static void menu() throws Exception {
    int l = 0;
    int m = 0;
    String D1 = new String();
    Display d1 = Display.getDisplay(FW.fw);
    d1.setCurrent(T);
    FW.CD = T;
    G.setColor(255, 255, 255);
    G.fillRect(0, 0, x_scr, y_scr);
    G.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
                           Font.SIZE_MEDIUM));
    G.setColor(0, 0, 0);
    G.drawString("Выберите букву раздела", 5, 5,
                 G.LEFT | G.TOP);
    l = 15;
    m = 25;
    // Draws 24 letters, 20 px apart; x starts at 15 and wraps after 115 because 135 > 128, so each
    // row holds 6 letters (15, 35, ..., 115) in 4 rows. The up and down steps of 6 in R depend on
    // this.
    for (i = 0; 23 >= i; i++) {
      D1 = strtoutf8("АБВГДЖЗИКЛМНОПРСТУФХЦЧЭЮ".substring(i, i + 1));
      D1 = new String(D1);
      // Only the letter at cursor is drawn bold and red.
      if (cursor ==  i) {
        G.setColor(255, 0, 0);
        G.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
      }
      else {
        G.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE));
        G.setColor(0, 0, 0);
      }
      G.drawString(D1, l, m, G.LEFT | G.TOP);
      l = l + 20;
      if (l > 128) {
        l = 15;
        m = m + 20;
      }
    }
    T.repaint();
    T.serviceRepaints();

  }

  //Main loop: move the cursor over the letters, open a section or search, until exit.
  public static void R() throws Exception {
    RNG = new Random();
    // The loop counter IC[0] fills all 100 str_menu slots with empty strings.
    IC = new int[25];

    KC = 0;
    KP = 0;
    i = 0;
    x = 0;
    y = 0;
    key = 0;
    vibors = 0;
    symbol = new String();
    s = new String();
    cursor =  0;
    razd = 0;
    x_scr = 0;
    y_scr = 0;

    clicked = new Command(new String(), Command.SCREEN, 1);
    exit = new Command(new String(), Command.SCREEN, 1);
    poisk = new Command(new String(), Command.SCREEN, 1);
    // Both section arrays have 100 slots, indices 0 to 99, one for each line razdel reads.
    razdel_menu = new int[100];
    str_menu = new String[100];
    IC[0] = 0;
    do {
      str_menu[IC[0]] = new String();
      IC[0]++;
    }
    while (IC[0] <= 99);
    initial();
    reklama();
    // Throws away any key pressed during the logo and advertisement, so it does not move the
    // cursor.
    key = KC;
    KC = 0;
    exit = new Command("Выход", Command.EXIT, 1);
    // Exit and search are added to the canvas, which initial() made the current display.
    FW.CD.addCommand(exit);
    poisk = new Command("Поиск", Command.SCREEN, 1);
    FW.CD.addCommand(poisk);
    // Each pass redraws the menu, then reads and clears both the last command and the last key.
    while (clicked != exit) {
      menu();
      razd = 0;
      clicked = FW.LC;
      FW.LC = null;
      key = KC;
      KC = 0;
      //game action 2: left
      if (key != 0) {
        if (T.getGameAction(key) == Canvas.LEFT) {
          cursor--;
          // Wraps left from the first letter to the last, 0 to 23.
          if (cursor ==  - 1) {
            cursor = 23;
          }
        }
      }
      //game action 5: right
      if (key != 0) {
        if (T.getGameAction(key) == Canvas.RIGHT) {
          cursor++;
          // Wraps right from the last letter to the first, 23 to 0.
          if (cursor == 24) {
            cursor = 0;
          }
        }
      }
      //game action 1: up
      if (key != 0) {
        if (T.getGameAction(key) == Canvas.UP) {
          // Moving up or down by 6 changes one row; out-of-range values wrap by 24, for example
          // cursor 2 up gives -4 + 24 = 20, the same column on the bottom row.
          cursor -= 6;
          if (cursor < 0) {
            cursor += 24;
          }
        }
      }
      //game action 6: down
      if (key != 0) {
        if (T.getGameAction(key) == Canvas.DOWN) {
          cursor += 6;
          if (cursor > 23) {
            cursor -= 24;
          }
        }
      }
      if (clicked == poisk) {
        proc_poisk();
      }
      //game action 8: fire
      if (key != 0) {
        if (T.getGameAction(key) == Canvas.FIRE) {
          razdel();
        }
      }
    }
    // The advertisement is shown again for 5000 ms before the app is destroyed.
    reklama();
    FW.fw.destroyApp(true);
  }

}
