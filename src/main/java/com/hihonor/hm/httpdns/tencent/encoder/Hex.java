package com.hihonor.hm.httpdns.tencent.encoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Hex 标准 二进制和字符相互转换处理类
 */
public class Hex {
  /**
   * One shared encoder instance serves every static call in this class.
   */
  private static final HexEncoder ENCODER = new HexEncoder();

  /**
   * Used to build output as Hex
   * @param data the bytes
   * @return the string encoding of the data provided.
   */
  private static char[] asCharArray(byte[] data)
  {
    // Each output char takes the unsigned byte value, so this only yields readable text for ASCII
    // input such as the hex digits produced by the encoder.
    char[] out = new char[data.length];

    for (int i = 0; i != out.length; ++i)
    {
      // Masking with 0xff keeps bytes 0x80-0xFF from sign-extending into high char values.
      out[i] = (char)(data[i] & 0xff);
    }

    return out;
  }

  /**
   * Return the passed in byte array as a hex encoded byte array.
   *
   * @param data the bytes to encode.
   * @return a byte array containing the hex encoding.
   * @throws IOException in case of failure.
   */
  public static byte[] encode(
          byte[] data)
          throws IOException {
    // A null array fails here with NullPointerException before any encoding starts.
    return encode(data, 0, data.length);
  }

  /**
   * Return the passed in byte array as a hex encoded string.
   *
   * @param data the bytes to encode.
   * @return a hex encoding of data.
   * @throws IOException in case of failure.
   */
  public static String toHexString(
          byte[] data)
          throws IOException {
    return toHexString(data, 0, data.length);
  }

  /**
   * Return the passed in byte array as a hex encoded byte array.
   *
   * @param data the bytes to encode.
   * @param off the offset in data of the first byte to encode.
   * @param length the number of bytes to encode.
   * @return a byte array containing the hex encoding.
   * @throws IOException in case of failure.
   */
  public static byte[] encode(
          byte[] data,
          int    off,
          int    length)
          throws IOException {
    // The buffer collects the encoder output, and the encoding comes back as a fresh array.
    ByteArrayOutputStream bOut = new ByteArrayOutputStream();

    try
    {
      // Failures from the encoder, including bad offsets or lengths, are rewrapped below as
      // IOException with the original cause kept.
      ENCODER.encode(data, off, length, bOut);
    }
    catch (Exception e)
    {
      throw new IOException("exception encoding Hex string: " + e.getMessage(), e);
    }

    return bOut.toByteArray();
  }

  /**
   * Return the passed in byte array as a hex encoded string.
   *
   * @param data the bytes to encode.
   * @param off the offset in data of the first byte to encode.
   * @param length the number of bytes to encode.
   * @return a hex encoding of data.
   * @throws IOException in case of failure.
   */
  public static String toHexString(
          byte[] data,
          int    off,
          int    length)
          throws IOException {
    // The encoded bytes are plain ASCII hex, so mapping each byte to one char builds the string
    // without a charset.
    byte[] encoded = encode(data, off, length);

    return new String(asCharArray(encoded));
  }

  /**
   * Hex encode the byte data writing it to the given output stream.
   *
   * @param data the byte array of data to encode.
   * @param out the output stream to write th encoded data to.
   * @return the number of bytes produced.
   * @throws IOException in case of failure.
   */
  public static int encode(
          byte[]       data,
          OutputStream out)
          throws IOException {
    // Unlike the buffered overloads, this one passes encoder exceptions through unwrapped.
    return ENCODER.encode(data, 0, data.length, out);
  }

  /**
   * Hex encode the byte data writing it to the given output stream.
   *
   * @param data the byte array of data to encode.
   * @param off the offset in data of the first byte to encode.
   * @param length the number of bytes to encode.
   * @param out the output stream to write th encoded data to.
   * @return the number of bytes produced.
   * @throws IOException in case of failure.
   */
  public static int encode(
          byte[]       data,
          int          off,
          int          length,
          OutputStream out)
          throws IOException {
    // The return value is what the encoder reports as produced, written straight to the caller's
    // stream.
    return ENCODER.encode(data, off, length, out);
  }

  /**
   * decode the hex encoded input data.
   *
   * @param data the input bytes.
   * @return a byte array representing the decoded data.
   * @throws IOException in case of failure.
   */
  public static byte[] decode(
          byte[] data)
          throws IOException {
    ByteArrayOutputStream bOut = new ByteArrayOutputStream();

    try
    {
      // Any failure, including malformed hex, becomes an IOException with the cause kept.
      ENCODER.decode(data, 0, data.length, bOut);
    }
    catch (Exception e)
    {
      throw new IOException("exception decoding Hex data: " + e.getMessage(), e);
    }

    return bOut.toByteArray();
  }

  /**
   * decode the hex encoded string data.
   *
   * @param data the input bytes.
   * @return a byte array representing the decoded data.
   * @throws IOException in case of failure.
   */
  public static byte[] decodeStrict(
          String data)
          throws IOException {
    try
    {
      // The strict variant returns its own array and uses no intermediate stream.
      return ENCODER.decodeStrict(data, 0, data.length());
    }
    catch (Exception e)
    {
      throw new IOException("exception decoding Hex string: " + e.getMessage(), e);
    }
  }

  /**
   * decode the hex encoded string data.
   *
   * @param data the input bytes.
   * @param start the start offset of data.
   * @param length the number of bytes to decode.
   * @return a byte array representing the decoded data.
   * @throws IOException in case of failure.
   */
  public static byte[] decodeStrict(
          String data,
          int    start,
          int    length)
          throws IOException {
    try
    {
      // The start and length values are passed through, and any range or format error is rewrapped
      // as IOException.
      return ENCODER.decodeStrict(data, start, length);
    }
    catch (Exception e)
    {
      throw new IOException("exception decoding Hex string: " + e.getMessage(), e);
    }
  }

  /**
   * decode the hex encoded string data.
   *
   * @param data the string supposedly holding hex encoded data.
   * @return a byte array representing the decoded data.
   * @throws IOException in case of failure.
   */
  public static byte[] decode(
          String data)
          throws IOException {
    ByteArrayOutputStream  bOut = new ByteArrayOutputStream();

    try
    {
      // This goes through the encoder's string decode into the buffer, not its strict path.
      ENCODER.decode(data, bOut);
    }
    catch (Exception e)
    {
      throw new IOException("exception decoding Hex string: " + e.getMessage(), e);
    }

    return bOut.toByteArray();
  }

  /**
   * decode the hex encoded string data writing it to the given output stream.
   *
   * @param data the string supposedly holding hex encoded data.
   * @param out the output stream to use.
   * @return the number of bytes produced.
   * @throws IOException in case of failure.
   */
  public static int decode(
          String data,
          OutputStream out)
          throws IOException {
    // Encoder exceptions reach the caller unwrapped here.
    return ENCODER.decode(data, out);
  }
}
