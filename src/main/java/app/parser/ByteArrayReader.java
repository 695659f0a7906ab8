/*
 * Supplies bytes from the fixed InputBytes.DATA array to BaseByteReader, advancing the inherited
 * position cursor on each sequential read.
 */
package app.parser;

import codec.Codec;
import input.InputBytes;

import com.fasterxml.jackson.core.io.IOContext;

public class ByteArrayReader extends BaseByteReader
{
    private byte[] bytes = InputBytes.DATA;

    public ByteArrayReader(IOContext ctxt, int features, Codec codec)
    {
        super(ctxt, features, codec);
    }

    @Override
    protected byte nextByte()
    {
        return bytes[position++];
    }

    @Override
    protected int nextUnsignedByte()
    {
        // Masking with 0xFF yields 0..255, so byte -1 reads as 255.
        return bytes[position++] & 0xFF;
    }

    @Override
    protected byte byteAt(int i)
    {
        return bytes[i];
    }
}
