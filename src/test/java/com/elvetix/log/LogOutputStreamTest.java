/*
 * Checks a buffered file stream: it makes missing parent folders, holds writes in its buffer until
 * flushed or overfilled, renames the file to numbered old copies once it passes the rollover size,
 * and with a flush time writes buffered bytes by itself. Each test gets a fresh folder from
 * TemporaryFolder.
 */
package com.elvetix.log;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogOutputStreamTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  static String read(File f) throws Exception {
    // A missing file reads as empty text, so assertions on unwritten or rotated-away files compare
    // with "".
    return f.exists() ? new String(Files.readAllBytes(f.toPath())) : "";
  }

  @Test
  public void buffersUntilFlushOrOverflowAndMakesFolders() throws Exception {
    File file = new File(folder.getRoot(), "a/b/test.log");
    // Rollover 1000 bytes and an 8-byte buffer, so only the buffer decides when bytes reach the
    // file.
    LogOutputStream out = new LogOutputStream(file, 1000, 8);
    // The folders a/b exist right after construction, before any write.
    assertTrue(file.getParentFile().isDirectory());
    out.write("abc".getBytes());
    // 3 + 5 = 8 bytes exactly fill the buffer and still nothing is written.
    out.write("defgh".getBytes());
    assertEquals("", read(file));
    // The ninth byte does not fit, so the eight buffered bytes go out and "i" stays buffered.
    out.write("i".getBytes());
    assertEquals("abcdefgh", read(file));
    // The buffered "i" plus 8 new bytes overflow the buffer, and the test expects both to reach
    // the file at once.
    out.write("12345678".getBytes());
    assertEquals("abcdefghi12345678", read(file));
    out.write('z');
    assertEquals("abcdefghi12345678", read(file));
    out.flush();
    assertEquals("abcdefghi12345678z", read(file));
  }

  @Test
  public void rotatesPastRolloverKeepingNineOldFiles() throws Exception {
    File file = new File(folder.getRoot(), "rolled.log");
    // Rollover 10 and a 4-byte buffer, so each write below is larger than the buffer.
    LogOutputStream out = new LogOutputStream(file, 10, 4);
    out.write("0123456789".getBytes());
    // Exactly 10 bytes is not past the rollover, so the file is not yet renamed.
    assertEquals("0123456789", read(file));
    // Eleven 11-byte writes, a through k, each pass the rollover; .1 holds the newest, so k is .1,
    // j is .2 and c is .9, while older copies are not kept.
    for (char c = 'a'; c <= 'k'; c++) {
      out.write(("0123456789" + c).getBytes());
    }
    assertFalse(file.exists());
    assertEquals("0123456789k", read(new File(file + ".1")));
    assertEquals("0123456789j", read(new File(file + ".2")));
    assertEquals("0123456789c", read(new File(file + ".9")));
    assertFalse(new File(file + ".10").exists());
  }

  @Test
  public void flushesByItselfEveryFlushTime() throws Exception {
    File file = new File(folder.getRoot(), "timed.log");
    // Flush time of 1 second with a 100-byte buffer that these writes never fill.
    LogOutputStream out = new LogOutputStream(file, 1000, 100, 1);
    out.write("first".getBytes());
    assertEquals("", read(file));
    long deadline = System.currentTimeMillis() + 3000;
    while (read(file).isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20);
    assertEquals("first", read(file));
    out.write("second".getBytes());
    deadline = System.currentTimeMillis() + 3000;
    while (read(file).length() == 5 && System.currentTimeMillis() < deadline) Thread.sleep(20);
    assertEquals("firstsecond", read(file));
  }
}
