// Stand-in for universalchardet's UniversalDetector under the name the code imports: hands on to juniversalchardet (org.mozilla.universalchardet).
package com.universalchardet;

public class UniversalDetector
{
    private final org.mozilla.universalchardet.UniversalDetector detector = new org.mozilla.universalchardet.UniversalDetector(null);

    public void handleData(byte[] buf, int offset, int length)
    {
        detector.handleData(buf, offset, length);
    }

    public void dataEnd()
    {
        detector.dataEnd();
    }

    public String getDetectedCharset()
    {
        return detector.getDetectedCharset();
    }
}
