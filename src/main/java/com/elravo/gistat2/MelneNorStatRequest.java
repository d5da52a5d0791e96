package com.elravo.gistat2;

import com.elravo.gistat2.log.CustomLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.zip.GZIPOutputStream;

/**
 * One outgoing stat request. RunInTheBackground and StorageOnFail are flags stored for the sender.
 */
public final class MelneNorStatRequest implements Serializable {
  private static final long serialVersionUID = 1L;
  protected String RequestString;
  protected MelneNorStatRequestMethod Method;
  /**
   * Stays null until setPostData is called, and is then always gzip-compressed.
   */
  protected byte[] PostData = null;
  protected boolean RunInTheBackground;
  protected boolean StorageOnFail;

  /**
   * Default constructor for request class.
   * 
   * @param pMethod
   *          http request method (see {@link MelneNorStatRequestMethod}
   * @param pRequestString
   *          url without params
   * @param pRunInTheBackground
   *          run request in background
   * @param pStorageOnFail
   *          put request to storage on error
   */
  protected MelneNorStatRequest(final MelneNorStatRequestMethod pMethod, final String pRequestString,
      final boolean pRunInTheBackground,
      final boolean pStorageOnFail) {
    this.Method = pMethod;
    this.RequestString = pRequestString;
    this.RunInTheBackground = pRunInTheBackground;
    this.StorageOnFail = pStorageOnFail;
  }

  /**
   * Default constructor for request class. Make request with <code>GET</code> http method.
   * 
   * @param pRequestString
   *          url without params
   * @param pRunInTheBackground
   *          run request in background
   * @param pStorageOnFail
   *          put request to storage on error
   */
  protected MelneNorStatRequest(final String pRequestString, final boolean pRunInTheBackground,
      final boolean pStorageOnFail) {
    this(MelneNorStatRequestMethod.GET, pRequestString, pRunInTheBackground, pStorageOnFail);
  }

  /**
   * Set form url encoded params compressed with GZIP
   * 
   * @param pString
   * @throws IOException
   */
  protected void setPostData(final String pString) throws IOException {
    // Encodes with the platform default charset.
    setPostData(pString.getBytes());

  }

  /**
   * Set form url encoded params compressed with GZIP
   * 
   * @param pData
   * @throws IOException
   */
  protected void setPostData(final byte[] pData) throws IOException {
    // Logs the uncompressed payload at debug level.
    CustomLog.d("MelneNor", "String: " + new String(pData));
    final ByteArrayOutputStream os = new ByteArrayOutputStream();
    final GZIPOutputStream gzip = new GZIPOutputStream(os);
    gzip.write(pData);
    gzip.flush();
    // close() writes the gzip trailer. The bytes must be taken only after it, or the stream is
    // incomplete.
    gzip.close();
    this.PostData = os.toByteArray();
    os.close();
  }

  protected static enum MelneNorStatRequestMethod {
    GET, POST
  }
}
