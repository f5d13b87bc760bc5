/*
 * Presents lines from a LoopbackTransport as an InputStream, one character per read call. A return
 * of -1 marks the end of each line, not of the whole stream.
 */
package DraveVex;

import java.io.IOException;
import java.io.InputStream;

class LoopBackInputStream extends InputStream {
    LoopbackTransport objThisLoopBackSocket;
    String strThisReadLine = null;
    int intThisReadIndex;
    int intThisReadLen;
               
    /**
     * @param objThisLoopBackSocket
     */
    public LoopBackInputStream(LoopbackTransport objThisLoopBackSocket ) {
        super();
        this.objThisLoopBackSocket = objThisLoopBackSocket;
    }

    public String readLine() {
        return objThisLoopBackSocket.strGetLine();
    }

    /**
     * @see java.io.InputStream#read()
     */
    @Override
    public int read() throws IOException {
        if( strThisReadLine == null ) {
            strThisReadLine = readLine();
            intThisReadIndex = 0;
            intThisReadLen = (strThisReadLine == null) ? 0 : strThisReadLine.length();
        }
        if( intThisReadIndex < intThisReadLen ) {
            return strThisReadLine.charAt( intThisReadIndex++ );
        } else {
            // Clearing the line makes the next read fetch a new one. A null or empty line gives -1
            // at once.
            strThisReadLine = null;
            return -1;
        }
    }

}
