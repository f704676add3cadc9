/*
 * Holds the input for a post: func, message text, a newline word, an image path and a ckey, each
 * with a key string. The four-argument constructor sets the ckey to a fixed literal, while the
 * empty constructor leaves every field, the ckey included, null for the setters to fill. toString
 * prints all five fields.
 */
package jp.co.seltador.menuranking.command.model;

public class InPutSNSLinkFB {

    public static final String FUNC = "func";
    public static final String MESSAGE = "message";
    public static final String NEWLINE_WORD = "newline_word";
    public static final String IMAGE_PATH = "image_path";
    public static final String CKEY = "ckey";

    /**
     * Ready-made values for the func field; nothing here checks that mFunc is one of them.
     */
    public static final String FUNC_POST_FB = "uploadfb";
    public static final String FUNC_POST_TW = "posttw";

    private String mFunc;
    private String mMessage;
    private String mNewLine_Word;
    private String mImage_Path;
    private String mCkey;

    /**
     * Leaves all five fields null, so callers using this constructor must also set the ckey.
     */
    public InPutSNSLinkFB() {

    }

    /**
     * @return mFunc
     */
    public String getmFunc() {
        return mFunc;
    }

    /**
     * @param mFunc セットする mFunc
     */
    public void setmFunc(String mFunc) {
        this.mFunc = mFunc;
    }

    /**
     * Declared after the first getter and setter rather than beside the empty constructor; all
     * four parameters are Strings, so swapping message and newline word still compiles.
     */
    public InPutSNSLinkFB(String mFunc, String mMessage, String mNewLine_Word, String mImage_Path) {
        this.mFunc = mFunc;
        this.mMessage = mMessage;
        this.mNewLine_Word = mNewLine_Word;
        this.mImage_Path = mImage_Path;
        this.mCkey = "YOUR_CKEY";
    }

    /**
     * @return mCkey
     */
    public String getmCkey() {
        return mCkey;
    }

    /**
     * @param mCkey セットする mCkey
     */
    public void setmCkey(String mCkey) {
        this.mCkey = mCkey;
    }

    /**
     * @return mMessage
     */
    public String getmMessage() {
        return mMessage;
    }

    /**
     * @param mMessage セットする mMessage
     */
    public void setmMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    /**
     * @return mNewLine_Word
     */
    public String getmNewLine_Word() {
        return mNewLine_Word;
    }

    /**
     * @param mNewLine_Word セットする mNewLine_Word
     */
    public void setmNewLine_Word(String mNewLine_Word) {
        this.mNewLine_Word = mNewLine_Word;
    }

    /**
     * @return mImage_Path
     */
    public String getmImage_Path() {
        return mImage_Path;
    }

    /**
     * @param mImage_Path セットする mImage_Path
     */
    public void setmImage_Path(String mImage_Path) {
        this.mImage_Path = mImage_Path;
    }

    @Override
    public String toString() {
        // Lists the fields in declaration order; a null prints as "null".
        return "InPutSNSLinkFB [mFunc=" + mFunc + ", mMessage=" + mMessage + ", mNewLine_Word=" + mNewLine_Word + ", mImage_Path=" + mImage_Path
                + ", mCkey=" + mCkey + "]";
    }

}
