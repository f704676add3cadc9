/*
 * Parses the start-up XML response into a StartUpInfo model and reports the result to a
 * PrsGetStartUpInfoDelegate. Input arrives either through the String constructor, held in
 * pendingData until setDelegate calls parsePending, or through parseASYNC, which runs parseSYNC on
 * a new thread. parseSYNC walks pull-parser events in order. Start tags create the version, genre,
 * scene and information objects, text events fill them from child elements, and end tags attach
 * each item to its list and each list to the model. It shares isProcessing, status and the process
 * tag with ParserBase, and calls DidFinish at document end unless a non-200 status was read.
 */
package jp.co.seltador.menuranking.common.prsapi;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;

import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.ErrorInfo;
import jp.co.seltador.menuranking.command.model.Information;
import jp.co.seltador.menuranking.command.model.InformationList;
import jp.co.seltador.menuranking.command.model.PhotoGenre;
import jp.co.seltador.menuranking.command.model.PhotoGenreList;
import jp.co.seltador.menuranking.command.model.PhotoScene;
import jp.co.seltador.menuranking.command.model.PhotoSceneList;
import jp.co.seltador.menuranking.command.model.StartUpInfo;
import jp.co.seltador.menuranking.command.model.VerUpInfo;

import org.xmlpull.v1.XmlPullParser;

/**
 * parse XML GetStartUpInfo
 * 
 */
public class PrsGetStartUpInfo extends ParserBase {
    /** This offer class tag. */
    private final static String TAG = "PrsGetStartUpInfo";

    /** Delegate. */
    private PrsGetStartUpInfoDelegate delegate = null;

    /** Delegate setter. */
    public void setDelegate(PrsGetStartUpInfoDelegate delegate) {
        // Assigned before parsePending is called, so the delegate is already in place for any
        // pending parse.
        this.delegate = delegate;
        parsePending();
    }

    /** Delegate. */
    public interface PrsGetStartUpInfoDelegate {
        /**
         * Parse success.
         * 
         * @param sender
         *            parser sender
         * @param obj
         *            parsed start up info
         */
        void GetStartUpInfoParserDidFinish(PrsGetStartUpInfo sender,
                Object obj);

        /**
         * error happen.
         * 
         * @param sender
         *            parser sender
         */
        void GetStartUpInfoParserDidFail(PrsGetStartUpInfo sender, String msg);
    }

    /**
     * Creates a parser with no pending data; input is then given to parseASYNC or parseSYNC
     * directly.
     */
    public PrsGetStartUpInfo() {

    }

    /**
     * Parse XML GetStartUpInfo .
     * 
     * 
     * @param inputDataSource
     *            inputDataSource used for parse XML data
     */
    public PrsGetStartUpInfo(String inputDataSource) {

        // Parsing starts on a new thread once setDelegate is called.
        pendingData = inputDataSource;

    }

    /**
     * XML data parse.
     * <p>
     * This method parses XML data given as a String or byte array and
     * produces the corresponding model data.
     * </p>
     * 
     * @param inputDataSource
     *            XML data (String or byte[])
     */
    void parseSYNC(Object inputDataSource) {
        // If another parse is marked as running, cancle is called and the empty loop below spins
        // until isProcessing turns false, so only one parse holds the flag at a time.
        if (isProcessing) {
            cancle();
        }

        // Copies CURENT_PROCESS_TAG as it is at entry; the loop and every delegate callback go on
        // only while checkIsCurrentTag still accepts this copy.
        int PROCESSING_TAG = CURENT_PROCESS_TAG;
        while (isProcessing) {
        }

        isProcessing = true;

        // Name of the last start tag whose text has not been read yet; a text event uses it once
        // and then clears it.
        String currentAttribute = null;
        // Built up across the whole document and handed to DidFinish only at the end.
        StartUpInfo model = new StartUpInfo();

        ErrorInfo error = null;
        VerUpInfo ver = null;

        // List holders are created at their list start tag; item holders are replaced at each item
        // start tag, so every item added to a list is a distinct object.
        PhotoGenreList genres = null;
        PhotoGenre genre = null;

        PhotoSceneList scenes = null;
        PhotoScene scene = null;

        InformationList informations = null;
        Information information = null;

        // error falg
        boolean errFlg = false;
        // response flg
        boolean isResponse = false;

        // True between the verup_info start and end tags, and used to send a url element to
        // VerUpInfo rather than to the current Information.
        boolean isVerUpIfnfo = false;

        try {

            // parse
            XmlPullParser parser = Xml.newPullParser();

            // set input string or byte.
            if (inputDataSource.getClass() == String.class) {
                // A String is read directly; any other object is cast to byte[], so other types
                // end in a ClassCastException caught below.
                parser.setInput(new StringReader((String) inputDataSource));
            } else {
                // parse byte[]
                byte[] _dataTemp = (byte[]) inputDataSource;
                ByteArrayInputStream _input = new ByteArrayInputStream(_dataTemp);
                // InputStreamReader without a charset decodes the bytes with the platform default
                // charset.
                parser.setInput(new InputStreamReader(_input));
            }

            // get first event
            int eventType = parser.getEventType();

            // Parsing stops early when isProcessing is cleared or the process tag no longer
            // matches, and no callback is made in that case.
            while (eventType != XmlPullParser.END_DOCUMENT
                    && isProcessing
                    && checkIsCurrentTag(PROCESSING_TAG)) {
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    DLog.d(TAG, "GET_ITEM_START_DOCUMENT");
                    break;

                case XmlPullParser.START_TAG:
                    currentAttribute = parser.getName();
                    // Set at every start tag and cleared at every end tag, so whitespace between a
                    // closing tag and the next opening tag is ignored.
                    isResponse = true;
                    if (currentAttribute == null) {
                        break;
                    }
                    // The response wrapper carries no value of its own; clearing the name keeps
                    // its text from being treated as a field.
                    if (currentAttribute.equalsIgnoreCase("response")) {
                        currentAttribute = null;
                        break;
                    }

                    // Container tags only create a fresh object here; for example the start of
                    // photo_genre replaces genre, and the photo_genre_id and photo_genre_name text
                    // that follows fills it.
                    if (currentAttribute.equalsIgnoreCase("error")) {
                        error = new ErrorInfo();
                        DLog.e(TAG, "after new error");
                    } else if (currentAttribute.equalsIgnoreCase("verup_info")) {
                        ver = new VerUpInfo();
                        isVerUpIfnfo = true;
                        DLog.e(TAG, "after new verup_info");
                    } else if (currentAttribute.equalsIgnoreCase("photo_genres")) {
                        genres = new PhotoGenreList();
                        DLog.e(TAG, "after new photo_genres");
                    } else if (currentAttribute.equalsIgnoreCase("photo_genre")) {
                        genre = new PhotoGenre();
                        DLog.e(TAG, "after new photo_genre");
                    } else if (currentAttribute.equalsIgnoreCase("photo_scenes")) {
                        scenes = new PhotoSceneList();
                        DLog.e(TAG, "after new photo_scenes");
                    } else if (currentAttribute.equalsIgnoreCase("scene")) {
                        scene = new PhotoScene();
                        DLog.e(TAG, "after new photo_scene");
                    } else if (currentAttribute.equalsIgnoreCase("informations")) {
                        informations = new InformationList();
                        DLog.e(TAG, "after new informations");
                    } else if (currentAttribute.equalsIgnoreCase("information")) {
                        information = new Information();
                        DLog.e(TAG, "after new information");
                    }

                    break;

                case XmlPullParser.END_TAG:
                    // Name is read again because currentAttribute may already have been cleared by
                    // a text event.
                    isResponse = false;
                    currentAttribute = parser.getName();

                    if (currentAttribute.equalsIgnoreCase("error")) {
                        model.setError(error);
                    } else if (currentAttribute.equalsIgnoreCase("verup_info")) {
                        model.setVerup_info(ver);
                        isVerUpIfnfo = false;
                    } else if (currentAttribute
                            .equalsIgnoreCase("photo_genres")) {
                        model.setPhoto_genres(genres);
                    } else if (currentAttribute.equalsIgnoreCase("photo_genre")) {
                        // The finished genre is appended at its own end tag; a photo_genre outside
                        // any photo_genres start tag leaves genres null, and the resulting
                        // exception is reported as a failure below.
                        genres.addItem(genre);
                    } else if (currentAttribute.equalsIgnoreCase("photo_scenes")) {
                        model.setPhoto_scenes(scenes);
                    } else if (currentAttribute.equalsIgnoreCase("scene")) {
                        scenes.addItem(scene);
                    } else if (currentAttribute
                            .equalsIgnoreCase("informations")) {
                        model.setInformations(informations);
                    } else if (currentAttribute
                            .equalsIgnoreCase("information")) {
                        informations.addItem(information);
                    }

                    break;

                case XmlPullParser.TEXT:
                    String node = parser.getText();
                    // parse xml data
                    if (currentAttribute != null && isResponse) {
                        // Only the first text event after a start tag reaches here, because
                        // currentAttribute is cleared after each text event.
                        if (node != null && currentAttribute != null) {
                            DLog.e(TAG, currentAttribute + "  -> " + node);

                            // Any status text other than 200 sets errFlg for the rest of the
                            // document, which suppresses DidFinish at the end.
                            if (currentAttribute.equalsIgnoreCase("status")) {
                                status = node;
                                if (status.equalsIgnoreCase("200")) {
                                } else {
                                    errFlg = true;
                                }
                            }

                            // With errFlg set, a later message element reports the failure with
                            // the status string; for status 500 followed by a message, DidFail
                            // receives "500". Without a message element no callback is made.
                            if (errFlg) {
                                if (currentAttribute
                                        .equalsIgnoreCase("message")) {
                                    DLog.e(TAG, "error message " + node);
                                    if (delegate != null && isProcessing
                                            && checkIsCurrentTag(PROCESSING_TAG)) {
                                        String str = "" + status;
                                        // request error
                                        delegate.GetStartUpInfoParserDidFail(
                                                this, str);
                                    }
                                }
                            } else {

                                // Field values are stored only while status holds 200, so the
                                // status element has to come before the data elements.
                                if (status.equalsIgnoreCase("200")) {
                                    // Each field is written into the object made by its
                                    // container's start tag; for example url is sent to ver inside
                                    // verup_info and to the current information elsewhere.
                                    if (currentAttribute
                                            .equalsIgnoreCase("req_id")) {
                                        model.setReq_id(node);
                                    } else if (currentAttribute
                                            .equalsIgnoreCase("verup_kind")) {
                                        ver.setVerup_kind(node);

                                    } else if (currentAttribute
                                            .equalsIgnoreCase("verup_status")) {
                                        ver.setVerup_status(node);

                                    } else if (currentAttribute
                                            .equalsIgnoreCase("verup_message")) {
                                        ver.setVerup_message(node);

                                    } else if (currentAttribute
                                            .equalsIgnoreCase("url")
                                            && isVerUpIfnfo) {
                                        ver.setUrl(node);

                                    } else if (currentAttribute
                                            .equalsIgnoreCase("version")) {
                                        ver.setServer_version(node);

                                    } else if (currentAttribute
                                            .equalsIgnoreCase("photo_genre_id")) {
                                        // A field whose container start tag has not been seen
                                        // leaves its object null, and the exception ends the parse
                                        // through the catch below.
                                        genre.setPhoto_genre_id(node);

                                    } else if (currentAttribute
                                            .equalsIgnoreCase("photo_genre_name")) {
                                        genre.setPhoto_genre_name(node);

                                    } else if (currentAttribute
                                            .equalsIgnoreCase("photo_scene_id")) {
                                        scene.setPhoto_scene_id(node);

                                    } else if (currentAttribute
                                            .equalsIgnoreCase("photo_scene_name")) {
                                        scene.setPhoto_scene_name(node);

                                    } else if (currentAttribute
                                            .equalsIgnoreCase("information_date")) {
                                        information
                                                .setInformation_date(node);

                                    } else if (currentAttribute
                                            .equalsIgnoreCase("information_body")) {
                                        information
                                                .setInformation_body(node);

                                    } else if (currentAttribute
                                            .equalsIgnoreCase("information_title")) {
                                        information
                                                .setInformation_title(node);

                                    } else if (currentAttribute
                                            .equalsIgnoreCase("url")
                                            && !isVerUpIfnfo) {
                                        information.setUrl(node);

                                    }
                                }
                            }
                        }
                    }
                    // Cleared so that further text under the same element, or after nested tags
                    // close, is not stored again.
                    currentAttribute = null;
                    break;

                default:
                    break;
                }

                // Advancing after the switch means every event, including START_DOCUMENT, is
                // handled exactly once.
                eventType = parser.next();
            }

            DLog.d(TAG, "GET_ITEM_END_DOCUMENT");
            // Success is reported only when the document ended normally, no error status was read,
            // and this parse is still the current one.
            if (delegate != null && isProcessing && !errFlg
                    && checkIsCurrentTag(PROCESSING_TAG)) {
                // success
                delegate.GetStartUpInfoParserDidFinish(this, model);
            }
        } catch (Throwable e) {
            // Any Throwable, including XML syntax errors and the NullPointerException or
            // ClassCastException cases above, is turned into a failure callback.
            e.printStackTrace();
            if (delegate != null && isProcessing
                    && checkIsCurrentTag(PROCESSING_TAG)) {

                // A fixed code marks a parse exception, as distinct from a status code returned by
                // the server.
                delegate.GetStartUpInfoParserDidFail(this, "-3333333");
            }
        } finally {
            // Runs on both the success and the exception path and logs whatever req_id had been
            // read.
            DLog.d(TAG, "req_id: " + model.getReq_id());
        }

        // Released after the try on both paths, which lets a waiting parseSYNC call proceed.
        isProcessing = false;
    }

    /**
     * XML data parse(asynchronous).
     * <p>
     * This method is encapsulated method after the synchronization method, this
     * method will cause new thread incoming parameters using said synchronous
     * method deal with the problem.
     * </p>
     * 
     * @param inputDataSource
     *            XML data (String or byte[])
     */
    public void parseASYNC(final Object inputDataSource) {
        // The thread is stored in prsThread; delegate callbacks then run on this new thread, not
        // on the caller's.
        prsThread = new Thread(new Runnable() {
            public void run() {

                PrsGetStartUpInfo.this.parseSYNC(inputDataSource);

            }
        });
        // Returns at once; the result arrives only through the delegate.
        prsThread.start();

    }

}
