package com.elvetix.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The base log stream class.
 *
 * <p>This allows limiting the number and size of the
 * log file data. Also allows scheduling a periodic
 * log flush.</p>
 */
public class LogOutputStream extends OutputStream implements AlarmHandler {

  /**
   * Bytes waiting to be written; count is how many of them are valid, always between 0 and
   * buf.length.
   */
  protected byte[] buf;
  protected int count;
  protected final static String lineSeparator = Log.lineSeparator;

  private long maxFileSize;
  private int flushTime;
  private File outFile;

  private AlarmManager alarmManager;
  private Alarm flushAlarm;

  /**
   * rollover is the file size in bytes that triggers rotation, size is the buffer length, and
   * flushtime is the periodic flush interval in seconds, where 0 means no periodic flush.
   */
  public LogOutputStream(
    File outfile,
    long rollover,
    int size,
    int flushtime) throws IOException {

    outFile = outfile;
    maxFileSize = rollover;
    flushTime = flushtime;
    buf = new byte[size];

    if (!outFile.exists()) {
      try {
        // getParent() is null for a bare file name, and new File(null) throws, which the catch
        // absorbs.
        File parent = new File(outFile.getParent());
        parent.mkdirs();
      } catch (NullPointerException e) {
        // parent is null because "file" does not specify a directory
      }
    }

    // Each stream starts its own daemon alarm thread, even when flushTime is 0.
    alarmManager = new AlarmManager();
    flushAlarm = new Alarm(this);
    if (flushTime != 0) {
      // Seconds to milliseconds, e.g. 30 gives 30000. The product is int arithmetic before
      // widening to long.
      flushAlarm.setTimeFromNow(flushTime * 1000);
      alarmManager.schedule(flushAlarm);
    }
  }

  public LogOutputStream(File outfile) throws IOException {

    this(outfile, 1048576 /* 1MB in bytes */,
         4096, /* buffer size in bytes */
         0);
  }

  public LogOutputStream(File outfile, long rollover, int buffer)
    throws IOException {

    this(outfile, rollover, buffer, 0);
  }

  /*
   * Write the byte specified by the argument to this buffered
   * output stream.
   *
   * @param      b   the byte to be written.
   * @exception  IOException  if an I/O error occurs.
   */
  public synchronized void write(int b) throws IOException {

    if (count >= buf.length) flush();
    buf[count++] = (byte) b;
  }

  /*
   * Writes all bytes of the specified byte array to this buffered
   * output stream.
   *
   * <p> Ordinarily this method stores bytes from the given array
   * into this stream's buffer, flushing the buffer to the
   * log file as needed.  If the requested length is
   * at least as large as this stream's buffer, however, then this
   * method will flush the buffer and write the bytes directly to the
   * log file.
   *
   * @param      b     the data.
   * @exception  IOException  if an I/O error occurs.
   */
  public void write(byte b[]) throws IOException {
    write(b, 0, b.length);
  }

  public synchronized void write(byte b[], int off, int len)
    throws IOException {

    // A write as large as the buffer skips buffering: pending bytes go first so order in the file
    // is kept.
    if (len >= buf.length) {
      /* If the request length exceeds the size of the output buffer,
	 flush the output buffer and then write the data directly. */
      flush();

      // Opens in append mode on every write so rotation can rename the file between writes.
      FileOutputStream out = new FileOutputStream(outFile.toString(), true);
      try {
        out.write(b, off, len);
      } finally {
        out.close();
      }
      roll();
      return;
    }

    // Flush only when the data would overflow, e.g. with a 4096 buffer holding 4000 bytes, a
    // 200-byte write flushes first.
    if (len > buf.length - count) {
      flush();
    }

    System.arraycopy(b, off, buf, count, len);
    count += len;
  }

  /*
   * Flush the internal buffer.
   *
   * @exception  IOException  if an I/O error occurs.
   */
  public synchronized void flush() throws IOException {

    if (count > 0) {

      FileOutputStream out = new FileOutputStream(outFile.toString(), true);
      try {
        out.write(buf, 0, count);
      } finally {
        out.close();
      }
      count = 0;
      roll();
    }
  }

  private synchronized void roll() throws IOException {

    File tempFile;

    // Checked only after a write reaches the file, so a file can exceed maxFileSize by up to one
    // write before it rotates.
    if (outFile.length() > maxFileSize) {

      // delete last
      tempFile = new File(outFile.getAbsolutePath() + ".9");
      if (tempFile.exists()) tempFile.delete();

      // Shifts .8 to .9 down to .1 to .2, highest first, so no rename overwrites a file not yet
      // moved. Together with deleting .9 this keeps at most nine old files.
      for (int i = 8; i > 0; i--) {

        tempFile = new File(outFile.getAbsolutePath() + "." + i);
        if (tempFile.exists()) {
          tempFile.renameTo(new File(outFile.getAbsolutePath() + "." + (i + 1)));
        }
      }

      // renameTo does not change the File object's path, so outFile still names the base path and
      // the next write creates a fresh file.
      outFile.renameTo(new File(outFile.getAbsolutePath() + ".1"));
    }
  }  
  
  /**
   * Flushes, then re-arms itself, giving a repeating flush every flushTime seconds.
   */
  public void handleAlarm(Alarm a) {
    try {
      flush();
    } catch (IOException e) {
      // ignored
    }
    flushAlarm.setTimeFromNow(flushTime * 1000);
    alarmManager.schedule(flushAlarm);
  }

}
