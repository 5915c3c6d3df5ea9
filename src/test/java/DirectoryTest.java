/*
 * Launches the MIDlet headless, waits for the letter menu, then acts as a user by sending
 * soft-button commands and key codes through the emulator's display. It checks each result by
 * polling the static fields FW.CD, FW.F, FW.L and M.cursor. Tests run in name order because each
 * one relies on the screen and cursor that the previous one left behind.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.SoftButton;

// Starts the MIDlet once in the headless host and drives it as a user, one job after another;
// each test begins and ends on the letter menu with the cursor on "А".
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DirectoryTest {

  /**
   * Taken before launch and again once the menu appears; test1 requires at least 10000 ms between
   * them.
   */
  static long startedMs;
  static long menuMs;

  @BeforeClass
  public static void start() {
    startedMs = System.currentTimeMillis();
    // Loading FW with the system class loader, which also loaded this test, lets the test read the
    // running MIDlet's own static fields.
    Headless.main(new String[] {"--usesystemclassloader", "FW"});
    // The menu counts as reached when M.T is the current screen and offers "Поиск"; the 20 s bound
    // covers the whole start-up.
    waitFor(() -> FW.CD == M.T && soft("Поиск") != null, 20000);
    menuMs = System.currentTimeMillis();
  }

  /**
   * Polls every 20 ms and checks the condition before the deadline, so a condition that is already
   * true passes at once.
   */
  static void waitFor(BooleanSupplier condition, long boundMs) {
    long end = System.currentTimeMillis() + boundMs;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        fail("screen not reached within " + boundMs + " ms");
      }
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new RuntimeException(e);
      }
    }
  }

  static DisplayAccess display() {
    return MIDletBridge.getMIDletAccess().getDisplayAccess();
  }

  /**
   * Returns null when no soft button carries that label, so a non-null result means the current
   * screen offers the command.
   */
  static Command soft(String label) {
    for (Enumeration e = DeviceFactory.getDevice().getSoftButtons().elements(); e.hasMoreElements();) {
      Command c = ((SoftButton) e.nextElement()).getCommand();
      if (c != null && c.getLabel().equals(label)) {
        return c;
      }
    }
    return null;
  }

  /**
   * Waits for the button first; the command then reaches FW.commandAction, which stores it in
   * FW.LC.
   */
  static void click(String label) {
    waitFor(() -> soft(label) != null, 5000);
    display().commandAction(soft(label), FW.CD);
  }

  /**
   * Maps a game action to this canvas's key code and sends both press and release, as one key tap.
   */
  static void key(int gameAction) {
    int code = M.T.getKeyCode(gameAction);
    display().keyPressed(code);
    display().keyReleased(code);
  }

  /**
   * Blocks until the cursor reaches the expected cell, so the next move always starts from a known
   * position.
   */
  static void move(int gameAction, int cursor) {
    key(gameAction);
    waitFor(() -> M.cursor == cursor, 5000);
  }

  static String text(int i) {
    return ((StringItem) FW.F.get(i)).getText();
  }

  /**
   * Waits for at least as many items and then asserts the exact count; each StringItem's text ends
   * with "\n".
   */
  static void assertForm(String title, String... lines) {
    waitFor(() -> FW.CD == FW.F && title.equals(FW.F.getTitle()) && FW.F.size() >= lines.length, 15000);
    assertEquals(lines.length, FW.F.size());
    for (int i = 0; i < lines.length; i++) {
      assertEquals(lines[i] + "\n", text(i));
    }
  }

  static void backToMenu() {
    click("Меню");
    waitFor(() -> FW.CD == M.T && soft("Поиск") != null, 5000);
  }

  static void search(String number) {
    click("Поиск");
    // The search form is ready once it holds exactly one item, the text field.
    waitFor(() -> FW.CD == FW.F && FW.F.size() == 1, 5000);
    ((TextField) FW.F.get(0)).setString(number);
    click("Выбрать");
  }

  @Test
  public void test1StartShowsLogoAdvertisementThenMenu() {
    assertTrue(menuMs - startedMs >= 10000);
    assertNotNull(soft("Выход"));
    assertEquals(0, M.cursor);
  }

  @Test
  public void test2ArrowsMoveByOneAndByRow() {
    // The grid is six cells wide: RIGHT moves 0 to 1, and DOWN moves 1 to 7.
    move(Canvas.RIGHT, 1);
    move(Canvas.DOWN, 7);
    move(Canvas.UP, 1);
    move(Canvas.LEFT, 0);
  }

  @Test
  public void test2bCursorWrapsAtBothEndsAndAxes() {
    // With 24 cells, LEFT from 0 wraps to 23 and UP from 0 wraps to 18, the first cell of the last
    // row.
    move(Canvas.LEFT, 23);
    move(Canvas.RIGHT, 0);
    move(Canvas.UP, 18);
    move(Canvas.DOWN, 0);
  }

  @Test
  public void test3FireOpensSectionListAndMenuGoesBack() {
    key(Canvas.FIRE);
    waitFor(() -> FW.CD == FW.L && FW.L.size() == 2, 5000);
    assertEquals("Буква А", FW.L.getTitle());
    assertEquals("Аптеки", FW.L.getString(0));
    assertEquals("Автовокзал", FW.L.getString(1));
    backToMenu();
    // The test copy of a23.txt lists 22 sections.
    move(Canvas.LEFT, 23);
    key(Canvas.FIRE);
    waitFor(() -> FW.CD == FW.L && FW.L.size() == 22, 5000);
    assertEquals("22", FW.L.getString(21));
    backToMenu();
    move(Canvas.RIGHT, 0);
  }

  @Test
  public void test3bUtf8DecodesBothLeadBytesAndKeepsAscii() throws Exception {
    String plain = "Приём 2-44-10";
    StringBuffer bytes = new StringBuffer();
    // Casting each signed byte to char sign-extends it, as S.nl does, so 0xD0 becomes 65488.
    for (byte b : plain.getBytes(StandardCharsets.UTF_8)) {
      bytes.append((char) b);
    }
    assertEquals(plain, M.strtoutf8(bytes.toString()));
    assertEquals("2-44-10", M.strtoutf8("2-44-10"));
  }

  @Test
  public void test4SelectShowsEntryAndBackReturnsToList() {
    key(Canvas.FIRE);
    waitFor(() -> FW.CD == FW.L && FW.L.size() == 2, 5000);
    key(Canvas.DOWN);
    waitFor(() -> FW.L.getSelectedIndex() == 1, 5000);
    click("Выбрать");
    assertForm("Автовокзал", "Касса", "2-20-05", " ", "Справочная", "2-20-06");
    click("Назад");
    waitFor(() -> FW.CD == FW.L && FW.L.size() == 2, 5000);
    backToMenu();
  }

  @Test
  public void test5SearchShowsEntryHoldingNumber() {
    search("2-20-05");
    assertForm("Результаты поиска 2-20-05", "Касса", "2-20-05", " ", "Справочная", "2-20-06");
    backToMenu();
  }

  @Test
  public void test5bSearchRules() throws Exception {
    search("");
    // An empty number must leave the search form in place; the 500 ms pause gives a wrong screen
    // change time to show.
    Thread.sleep(500);
    assertEquals("Поиск по телефону", FW.F.getTitle());
    ((TextField) FW.F.get(0)).setString("2-44-10");
    click("Выбрать");
    // One number can match several entries; each entry's lines are followed by a " " separator
    // line.
    assertForm("Результаты поиска 2-44-10", "Приемный покой", "2-44-10", " ", "Регистратура", "2-44-12",
        "Диспетчер", "2-03-03", " ", "Приемный покой больницы", "2-44-10");
    backToMenu();
    search("9-99-99");
    assertForm("Результаты поиска 9-99-99", "Данного телефона в базе не найдено!");
    backToMenu();
  }

  @Test
  public void test6ExitShowsAdvertisementThenEnds() {
    long exitMs = System.currentTimeMillis();
    click("Выход");
    // Exit is done once the emulator's current MIDlet is no longer FW.fw, which must take at least
    // 5000 ms.
    waitFor(() -> MIDletBridge.getCurrentMIDlet() != FW.fw, 10000);
    assertTrue(System.currentTimeMillis() - exitMs >= 5000);
    assertSame(M.T, FW.CD);
  }

}
