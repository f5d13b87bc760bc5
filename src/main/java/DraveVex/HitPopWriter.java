/*
 * Buffers everything printed until a line end, then runs the finished line through a chain of pop
 * commands and/or one pop list before writing it to the file stream. Each `HitPop_ALT` in the
 * vector gets the previous command's output, and the `HitPopListe` gets the result of that chain.
 * Both receive the headline flag, which `printHeadline` sets for exactly one line. Every typed
 * `print` overload goes through `print(String)`, so no text reaches the stream before the line is
 * finished.
 */
package DraveVex;

import HitUpros.HitException;
import HitUpros.HitPopListe;
import HitUpros.HitPop_ALT;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * Wandelt den Druckstrom in POP-Funktionen um.
 * Buffert Druckstring und macht am Zeilenende POP-Translation.
 */
public class HitPopWriter extends PrintWriter {

    ///////////// instance variables

    private boolean boolThisIsHeadline;
    /**
     * Elements are cast to `HitPop_ALT` in `println()`, so the vector must hold only that type;
     * they run in vector order.
     */
    private Vector objThisPopCommands;
    private HitPopListe objThisPopList;
    /**
     * A null buffer means nothing has been printed since the last line end; `ensureBuffer` creates
     * it on the first `print`.
     */
    private StringBuffer strThisLineBuf;

    ///////////// constructors

    /**
     * Diskreter Constructor Variante.
     * Mehrere Elemente in Liste ergeben Verkettung von Pops.
     */
    public HitPopWriter(Vector objPopCommands, FileOutputStream out,
            boolean autoFlush, boolean fakeParm) {
        super(out, autoFlush);

        boolThisIsHeadline = false;
        objThisPopCommands = objPopCommands;
        objThisPopList = null;
        strThisLineBuf = null;
    }

    public HitPopWriter(HitPopListe objPopList, FileOutputStream out,
            boolean autoFlush, boolean fakeParm) {
        super(out, autoFlush);

        boolThisIsHeadline = false;
        objThisPopCommands = null;
        objThisPopList = objPopList;
        strThisLineBuf = null;
    }

    ///////////// private helpermethods

    private void ensureBuffer() {
        if (strThisLineBuf == null)
            strThisLineBuf = new StringBuffer("");
    }

    ///////////// public methods

    /**
     * Startet Headline.
     */
    public void printHeadline(String strHeadline) {
        print(strHeadline);
        // The flag is set after the text is buffered but before `println()`, so this line is
        // cooked as a headline; `println()` clears it again.
        boolThisIsHeadline = true;
        println();
    }

    ///////////// overwrite print methods

    public void print(char chrBuf) {
        ensureBuffer();
        strThisLineBuf.append(chrBuf);
    }

    public void print(String strBuf) {
        // A null string with no buffer is ignored; with an existing buffer, `StringBuffer.append`
        // adds the text "null".
        if (strBuf == null && strThisLineBuf == null)
            return;

        ensureBuffer();
        strThisLineBuf.append(strBuf);
    }

    public void println(String strBuf) {
        print(strBuf);
        println();
    }

    public void println() {
        // POP-Translation am Zeilenende
        String strBuf = (strThisLineBuf == null) ? 
                null : strThisLineBuf.toString();
        // The buffer is cleared before cooking, so the next line starts empty even when cooking
        // throws.
        strThisLineBuf = null;

        try {

            if (objThisPopCommands != null) {
                int intI, intAnz = objThisPopCommands.size();

                // The chain stops as soon as a command returns null, and later commands are
                // skipped for that line.
                for (intI = 0; strBuf != null && intI < intAnz;
                     intI++)
                    strBuf = ((HitPop_ALT)objThisPopCommands.elementAt(intI))
                            .strCookString(strBuf, boolThisIsHeadline);
            }

            // The pop list is called even when `strBuf` is null, whether because no text was
            // printed or because the chain returned null.
            if (objThisPopList != null)
                strBuf = objThisPopList.strCookString(strBuf,
                        boolThisIsHeadline);

            // jetzt die uebrige Zeile mit println schreiben
            if (strBuf != null) {
                super.print(strBuf);
                super.println();
            }
        } catch (HitException objEx) {
            // On a `HitException`, the exception text is written as the line in place of the
            // cooked text.
            super.print(objEx.toString());
            super.println();
        }

        // Reset after every line end, so a headline mark applies only to the line that carried it.
        boolThisIsHeadline = false;
    }

    public void flush() {
        super.flush();
    }

    ///////////// overwrite print methods

    public void print(boolean boolVal) {
        // Every overload converts its value to a String and goes through `print(String)`, so its
        // text lands in the line buffer and is not written straight to the stream.
        print(boolVal ? "true" : "false");
    }

    public void print(int intVal) {
        print(String.valueOf(intVal));
    }

    public void print(long lngVal) {
        print(String.valueOf(lngVal));
    }

    public void print(float fltVal) {
        print(String.valueOf(fltVal));
    }

    public void print(double dblVal) {
        print(String.valueOf(dblVal));
    }

    public void print(char[] objVal) {
        print(String.valueOf(objVal));
    }

    public void print(Object objVal) {
        print(String.valueOf(objVal));
    }
}
