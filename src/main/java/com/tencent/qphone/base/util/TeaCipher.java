/*
 * Encrypts and decrypts byte arrays with a 16-round block cipher over 8-byte blocks and a 16-byte
 * key, and chains the blocks so each one depends on the ones before it. encrypt puts one header
 * byte, random padding and two random bytes before the data, appends seven zero bytes, and passes
 * each full 8-byte block through processBlock. decrypt reverses this through readNextBlock and
 * returns null when the trailing zeros do not check out. All working state lives in instance
 * fields that each call resets, so calls on one instance must not overlap.
 */
package com.tencent.qphone.base.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Random;

class TeaCipher {

    public TeaCipher() {
        firstBlock = true;
        random = new SecureRandom();
    }

    /**
     * Packs up to 8 bytes big-endian. Every caller passes cnt 4, so the value fits in 32 bits and
     * the final expression returns it unchanged; for example, bytes 01 02 03 04 give 0x01020304.
     */
    private static long readBytesAsLong(byte[] b, int i, int cnt) {
    	long value = 0;
        int j = cnt <= 8 ? i + cnt : i + 8;
        for(; i < j; i++) {
        	value <<= 8;
        	value |= b[i] & 0xff;
        }
        return (value >>> 32) | (value & 0xffffffffL);
    }

    protected byte[] decrypt(byte[] inBuf, int inOff, int iLen, byte[] sKey) {
        prevPos = 0;
        outPos = 0;
        key = sKey;
        // zeroed stand-in for the previous cipher block until the first block has been read
        byte outBuf[] = new byte[inOff + 8];
        // Ciphertext must be a whole number of blocks and at least two blocks long, since even an
        // empty input adds 10 bytes of overhead and is padded to 16.
        if((iLen % 8 != 0) || iLen < 16)
        {
            return null;
        }
        prevBlock = decipherBlockAt(inBuf, inOff);
        // The low three bits of the first decrypted byte hold the padding count written by
        // encrypt. The plaintext length is the total minus the padding minus the 10 fixed bytes;
        // for example, 16 bytes with padding 1 give 5.
        blockPos = prevBlock[0] & 7;
        int j = iLen - blockPos - 10;
        if(j < 0)
        {
            return null;
        }
        for(int k = inOff; k < outBuf.length; k++)
            outBuf[k] = 0;

        // outPos and streamPos start at 8 because the first block was already deciphered above.
        output = new byte[j];
        prevPos = 0;
        outPos = 8;
        streamPos = 8;
        blockPos++;
        // Skips the two random bytes that follow the padding, and reads a new block whenever the
        // current one is used up.
        for(round = 1; round <= 2;)
        {
            if(blockPos < 8)
            {
                blockPos++;
                round++;
            }
            if(blockPos == 8)
            {
                if(!readNextBlock(inBuf, inOff, iLen))
                {
                    return null;
                }
                outBuf = inBuf;
            }
        }

        int l = 0;
        for(; j != 0; j--)
        {
            if(blockPos < 8)
            {
                // Each plaintext byte is the deciphered byte XORed with the matching byte of the
                // preceding ciphertext block, which outBuf and prevPos point to. For the first
                // block, outBuf is the zeroed array.
                output[l++] = (byte)(outBuf[inOff + prevPos + blockPos] ^ prevBlock[blockPos]);
                blockPos++;
            }
            if(blockPos == 8)
            {
                prevPos = outPos - 8;
                if(!readNextBlock(inBuf, inOff, iLen))
                {
                    return null;
                }
                outBuf = inBuf;
            }
        }

        // The last seven bytes must decode to zero. Any other value makes the call return null.
        for(round = 1; round < 8;)
        {
            if(blockPos < 8)
            {
                if((outBuf[inOff + prevPos + blockPos] ^ prevBlock[blockPos]) != 0)
                {
                    return null;
                }
                blockPos++;
            }
            if(blockPos == 8)
            {
                prevPos = outPos;
                if(!readNextBlock(inBuf, inOff, iLen))
                {
                    return null;
                }
                outBuf = inBuf;
            }
            round++;
        }

        return output;
    }

    protected byte[] decrypt(byte[] in, byte[] k) {
        return decrypt(in, 0, in.length, k);
    }

    private byte[] encrypt(byte[] inBuf, int inOff, int inLen, byte[] key) {
        prevBlock = new byte[8];
        cipherBlock = new byte[8];
        blockPos = 1;
        round = 0;
        prevPos = 0;
        outPos = 0;
        this.key = key;
        firstBlock = true;
        // Padding makes inLen plus the 10 fixed bytes a multiple of 8. For inLen 5, (5 + 10) % 8
        // is 7, so one padding byte is added and the output is 16 bytes.
        blockPos = (inLen + 10) % 8;
        if(blockPos != 0)
            blockPos = 8 - blockPos;
        output = new byte[inLen + 10 + blockPos];
        // The padding count goes into the low three bits of the first byte, and the upper five
        // bits are random.
        cipherBlock[0] = (byte)(blockPos | 0xf8 & nextRandomInt());
        int j = 1;
        do
        {
            if(j > blockPos)
                break;
            cipherBlock[j] = (byte)(0xff & nextRandomInt());
            j++;
        } while(true);
        // blockPos now points just past the padding, where the two random bytes go.
        blockPos++;
        for(int idx = 0; idx < 8; idx++)
            prevBlock[idx] = 0;

        int k = 1;
        do
        {
            if(k > 2)
                break;
            if(blockPos < 8)
            {
                cipherBlock[blockPos++] = (byte)(0xff & nextRandomInt());
                k++;
            }
            if(blockPos == 8)
                processBlock();
        } while(true);
        int l = inOff;
        for(; inLen > 0;)
        {
            if(blockPos < 8)
            {
                cipherBlock[blockPos++] = inBuf[l++];
                inLen--;
            }
            if(blockPos == 8)
                processBlock();
        }

        // Seven zero bytes close the data. decrypt checks them to confirm the key and the layout.
        int i1 = 1;
        do
        {
            if(i1 > 7)
                break;
            if(blockPos < 8)
            {
                cipherBlock[blockPos++] = 0;
                i1++;
            }
            if(blockPos == 8)
                processBlock();
        } while(true);
        return output;
    }

    protected byte[] encrypt(byte[] in, byte[] k) {
        return encrypt(in, 0, in.length, k);
    }

    private byte[] encipherBlock(byte[] block) {
        try {
        	long y = readBytesAsLong(block, 0, 4);
        	long z = readBytesAsLong(block, 4, 4);
        	long k0 = readBytesAsLong(key, 0, 4);
        	long k1 = readBytesAsLong(key, 4, 4);
        	long k2 = readBytesAsLong(key, 8, 4);
        	long k3 = readBytesAsLong(key, 12, 4);
        	long sum = 0L;
        	// Each of the 16 rounds adds delta to sum, then mixes each 32-bit half with the other
        	// half and two of the four key words, masking to 32 bits after every step.
        	long delta = 0xffffffffL & ~0x61c88646L;
        	for(int i = 16; i-- > 0;)
        	{
        		sum = sum + delta & 0xffffffffL;
        		y = y + ((z << 4) + k0 ^ z + sum ^ (z >>> 5) + k1) & 0xffffffffL;
        		z = z + ((y << 4) + k2 ^ y + sum ^ (y >>> 5) + k3) & 0xffffffffL;
        	}
        	ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream(8);
        	DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
        	dataoutputstream.writeInt((int)y);
        	dataoutputstream.writeInt((int)z);
        	dataoutputstream.close();
        	return bytearrayoutputstream.toByteArray();
        } catch(IOException _ex) { }
        return null;
    }

    private byte[] decipherBlockAt(byte[] ciphBuf, int off) {
    	try {
    		long y = readBytesAsLong(ciphBuf, off, 4);
    		long z = readBytesAsLong(ciphBuf, off + 4, 4);
    		long k0 = readBytesAsLong(key, 0, 4);
    		long k1 = readBytesAsLong(key, 4, 4);
    		long k2 = readBytesAsLong(key, 8, 4);
    		long k3 = readBytesAsLong(key, 12, 4);
    		long sum = 0xffffffffL & ~0x1c88646fL;
    		long delta = 0xffffffffL & ~0x61c88646L;
    		for(int i = 16; i-- > 0;)
    		{
    			// Runs the encryption rounds in reverse: z before y, subtraction instead of
    			// addition, and sum stepped down by delta after each round.
    			z = z - ((y << 4) + k2 ^ y + sum ^ (y >>> 5) + k3) & 0xffffffffL;
    			y = y - ((z << 4) + k0 ^ z + sum ^ (z >>> 5) + k1) & 0xffffffffL;
    			sum = sum - delta & 0xffffffffL;
    		}
    		ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream(8);
    		DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
    		dataoutputstream.writeInt((int)y);
    		dataoutputstream.writeInt((int)z);
    		dataoutputstream.close();
    		return bytearrayoutputstream.toByteArray();
    	}
    	catch(IOException _ex) { }
    	return null;
    }

    private byte[] decipherBlock(byte[] ciphBuf) {
        return decipherBlockAt(ciphBuf, 0);
    }

    /**
     * Before enciphering, the block is XORed with the previous ciphertext block, or with the
     * zeroed prevBlock for the first block. After enciphering, the result is XORed with the
     * previous block's pre-encipher value, which is then replaced by this block's value.
     */
    private void processBlock() {
        for(blockPos = 0; blockPos < 8; blockPos++)
            if(firstBlock)
                cipherBlock[blockPos] ^= prevBlock[blockPos];
            else
                cipherBlock[blockPos] ^= output[prevPos + blockPos];

        byte block[] = encipherBlock(cipherBlock);
        System.arraycopy(block, 0, output, outPos, 8);
        for(blockPos = 0; blockPos < 8; blockPos++)
        {
            output[outPos + blockPos] ^= prevBlock[blockPos];
        }

        System.arraycopy(cipherBlock, 0, prevBlock, 0, 8);
        prevPos = outPos;
        outPos += 8;
        blockPos = 0;
        firstBlock = false;
    }

    /**
     * Mirrors processBlock: it XORs the next ciphertext block into prevBlock and deciphers it.
     * prevBlock then holds that block's plaintext XORed with the previous ciphertext block, which
     * decrypt undoes byte by byte. At the end of the input it returns true without reading.
     */
    private boolean readNextBlock(byte buf[], int offset, int len) {
        for(blockPos = 0; blockPos < 8;)
        {
            if(streamPos + blockPos >= len)
            {
                return true;
            }
            prevBlock[blockPos] ^= buf[outPos + offset + blockPos];
            blockPos++;
        }

        prevBlock = decipherBlock(prevBlock);
        if(prevBlock == null)
        {
        	return false;
        }
        streamPos += 8;
        outPos += 8;
        blockPos = 0;
        return true;
    }

    private int nextRandomInt() {
        return random.nextInt();
    }

    /**
     * Falls back to len random bytes when decrypt returns null.
     */
    @SuppressWarnings("unused")
	private byte[] decryptOrRandom(byte buf[], byte key[], int len) {
        byte out[] = decrypt(buf, 0, buf.length, key);
        return out == null ? randomBytes(len) : out;
    }

    private byte[] randomBytes(int len) {
        byte buf[] = new byte[len];
        random.nextBytes(buf);
        return buf;
    }

    byte key[];
    byte prevBlock[];
    byte cipherBlock[];
    byte output[];
    boolean firstBlock;
    int blockPos;
    int prevPos;
    int outPos;
    int streamPos;
    int round;
    Random random;
}
