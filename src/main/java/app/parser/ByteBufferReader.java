/*
 * Serves the InputBytes.DATA bytes through a ByteBuffer wrapping that array, with sequential reads
 * driven by the inherited position cursor.
 */
package app.parser;

import codec.Codec;
import input.InputBytes;

import com.fasterxml.jackson.core.io.IOContext;

import java.nio.ByteBuffer;

public class ByteBufferReader extends BaseByteReader
{
    private ByteBuffer buffer = ByteBuffer.wrap(InputBytes.DATA);

    public ByteBufferReader(IOContext ctxt, int features, Codec codec)
    {
        super(ctxt, features, codec);
    }

    @Override
    protected byte nextByte()
    {
        // Absolute get leaves the buffer's own position untouched, so only the inherited cursor
        // tracks progress.
        return buffer.get(position++);
    }

    @Override
    protected int nextUnsignedByte()
    {
        return buffer.get(position++) & 0xFF;
    }

    @Override
    protected byte byteAt(int i)
    {
        return buffer.get(i);
    }
}
