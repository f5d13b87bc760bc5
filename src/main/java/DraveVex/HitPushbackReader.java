/*
 * Wraps a `BufferedReader` with a stack of pushed-back lines that `readLine` serves before reading
 * further from the underlying reader.
 */
package DraveVex;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Vector;

/**
 * Mit diesem Reader können Zeilen zurückgeschoben werden.
 */
public class HitPushbackReader {

    private Vector<String> objThisLineBuffer;
    private BufferedReader objThisReader;

    public HitPushbackReader(BufferedReader objReader){
        objThisLineBuffer = new Vector<String>();
        this.objThisReader = objReader;
    }

    public String readLine() throws IOException 
    {
        int intBufSize;
        String strLine = null;

        // With no reader, null is returned even when lines have been pushed back.
        if (objThisReader == null)
            return(strLine);

        if ((intBufSize = objThisLineBuffer.size()) > 0) {
            // Served last-in-first-out: pushing "a" and then "b" makes the next reads return "b",
            // then "a", then the reader's next line.
            strLine = objThisLineBuffer.lastElement();
            objThisLineBuffer.removeElementAt(intBufSize-1);
        }
        else
            strLine = objThisReader.readLine();

        return(strLine);
    }

    public void pushbackLine(String strLine) 
    {
        objThisLineBuffer.addElement(strLine);
    }
}
