package solrovo.teacherapp.commonclass;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The ObjectSerializer class provides utilities for representing arbitrary objects
 * as Strings.
 */
public class ObjectSerializer
{
    /** Serializes an object into a string. */
    public static String serialize( Serializable obj ) throws IOException
    {
        // Serialize to a byte array
        if( obj == null ) return "";
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bos) ;
        out.writeObject(obj);
        // Closing flushes the stream's buffered data into bos, so the array read below holds the
        // whole object.
        out.close();

        // Serialize to a string
        byte[] buf = bos.toByteArray();
        return encodeBytes(buf);
    }

    /** Deserializes a string into an object. */
    public static Object deserialize( String str )
            throws IOException, ClassNotFoundException
    {
        // Null or empty input gives null, which undoes serialize turning null into an empty
        // string.
        if (str == null || str.length() == 0) return null;

        ByteArrayInputStream bis=new ByteArrayInputStream(decodeBytes(str));
        ObjectInputStream in = new ObjectInputStream(bis);
        return in.readObject();
    }


   /** Encodes byte array into string. */
    public static String encodeBytes( byte[] bytes )
    {
        StringBuffer strBuf = new StringBuffer();
        for( int i=0; i<bytes.length; i++ )
        {
            // Each byte becomes two letters from 'a' to 'p', high half first. The & 0xF drops the
            // sign bits that >> copies in, so 0x3C gives "dm" and -1 gives "pp".
            strBuf.append((char) (((bytes[i] >> 4) & 0xF) + ((int) 'a')) );
            strBuf.append((char) (((bytes[i]) & 0xF) + ((int) 'a')) );
        }
        return strBuf.toString();
    }

    /** Decodes byte array from string. */
    public static byte[] decodeBytes(String bytestr)
    {
        // Expects an even number of letters from 'a' to 'p'. For "pp", (byte) 240 is -16, and
        // adding 15 gives -1.
        byte[] bytes = new byte[bytestr.length() / 2];
        for( int i=0; i<bytestr.length(); i+=2 )
        {
            char c = bytestr.charAt(i);
            bytes[i/2] = (byte) ((c - 'a') << 4);
            c = bytestr.charAt(i+1);
            bytes[i/2] += (c - 'a');
        }
        return bytes;
    }
}
