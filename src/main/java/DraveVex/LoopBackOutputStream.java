/*
 * Collects bytes written to it into lines and hands each finished line, newline included, to a
 * LoopbackTransport through voidAddLine.
 */
package DraveVex;

import java.io.OutputStream;

class LoopBackOutputStream extends OutputStream {
    LoopbackTransport objThisLoopBackSocket;
    StringBuffer objThisWriteBuffer = null;

    public LoopBackOutputStream(LoopbackTransport objThisLoopBackSocket ) {
        super();
        this.objThisLoopBackSocket = objThisLoopBackSocket;
    }

    public void print( String strLine ) {
        objThisLoopBackSocket.voidAddLine( strLine );
    }

    public void println( String strLine ) {
        objThisLoopBackSocket.voidAddLine( strLine );
    }
    
    /**
     * sammelt Zeichen und gibt bei Zeilenende die Zeile weiter.
     * @see java.io.OutputStream#write(int)
     */
    @Override
    public void write(int b) {
        if( objThisWriteBuffer == null ) {
            objThisWriteBuffer = new StringBuffer();
        }
        objThisWriteBuffer.append( (char)b );
        // Each byte becomes one char. Characters written without a final newline stay in the
        // buffer and are not passed on.
        if( b == '\n' ) {
            print( objThisWriteBuffer.toString() );
            objThisWriteBuffer = null;
        }
    }

}
