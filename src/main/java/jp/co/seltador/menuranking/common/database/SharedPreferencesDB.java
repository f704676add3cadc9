/*
 * Stores app settings and session values as key-value pairs in one private SharedPreferences file,
 * with a getter and setter per key. Every setter goes through one of three helpers that open an
 * editor, put one value and commit it. Every getter falls back to an empty string, 0 or false when
 * the key is absent or the read throws. Genre and scene lists are flattened into one string of
 * pairs written as id + "-" + name + "/", and split back apart when read. clearPreferences resets
 * the login-related values but leaves others, such as the user id and the genre and scene lists.
 */
package jp.co.seltador.menuranking.common.database;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.PhotoGenre;
import jp.co.seltador.menuranking.command.model.PhotoScene;

/**
 * Shared Preferences USer Information
 * 
 *
 */
public class SharedPreferencesDB {
	
	private final static String PREF_URI_CAPTURE_PICTURE = "temp_uri";
	
	public void setTempURI(String temp_uri){
		setPreferenceValue(PREF_URI_CAPTURE_PICTURE, temp_uri);
	}
	
	public String getTempURI(){
		return getPreferenceValue(PREF_URI_CAPTURE_PICTURE);
	}
	
	private final static String FILENAME = "seltador_photo_config";
	private final static String PREF_FIRST_START = "first";
	private final static String PREF_EMAIL = "email";
	private final static String PREF_USERID = "user_id";
	private final static String PREF_PASSWORD = "password";
	private final static String PREF_FB_ID = "fb_user_id";
	private final static String PREF_FB_TOKEN = "fb_token";
	private final static String PREF_TWITTER_ID = "tw_user_id";
	private final static String PREF_TWITTER_TOKEN = "tw_token_id";
	private final static String PREF_TWITTER_TOKEN_SECRET = "tw_token_secret";
	private final static String PREF_TOKEN = "token";
	/**
	 * The login type of any provider is stored under this key text, so data already saved depends
	 * on the text staying the same.
	 */
	private final static String PREF_LOGIN_TYPE = "facebook";
	private final static String PREF_START_UP = "start_up";
	private final static String PREF_SKIPPED_APP_VERSION = "skipped_app_version";
	private final static String PREF_GENRE = "genre";
	private final static String PREF_SCENE = "scene";
	private final static String PREF_DOWNLOAD_URL = "download_url";
	private final static String PREF_UMASO_COUNT = "umaso_count";
	private final static String PREF_UNREAD_MESSAGE_COUNT = "unread_message_count";
	private final static String COOKIES = "cookies";
	
	private SharedPreferences dataStorage;
	
	public SharedPreferencesDB(Context context) {
		// MODE_PRIVATE makes the file readable only by this app; every instance built on the same
		// file name sees the same values.
		this.dataStorage = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
	}

	
	/**
	 * Init Default Value
	 */
	public void clearPreferences()
	{
		// The values are set to empty or zero rather than removed, and the getters return the same
		// defaults for missing keys, so a cleared value and a never-set value look the same.
		setPrefEmail("");
		setPrefFBId("");
		setPrefFBToken("");
		setPrefPassword("");
		setPrefToken("");
		setPrefTwiterId("");
		setPrefTwitterToken("");
		setPrefTwitterTokenSecret("");
		setPrefLoginType("");
		setPrefCookies("");
		setPrefUmaso(0);
	}

	
	
	public void setPrefSkippedAppVersion(String skipped_app_version){
		setPreferenceValue(PREF_SKIPPED_APP_VERSION, skipped_app_version);
	}
	
	public String getPrefSkippedAppVersion(){
		return getPreferenceValue(PREF_SKIPPED_APP_VERSION);
	}

	public void setPrefGenre(Map<String, String> map) {
		String container = "";
		// The pairs follow the map's iteration order, for example {"1":"Lunch","2":"Cafe"} becomes
		// "1-Lunch/2-Cafe/". Keys and values must not contain "-" or "/", because getPrefGenre
		// splits on both.
		for(String key : map.keySet()) {
			String value = map.get(key);
			container = container + key + "-" + value + "/";
		}
		setPreferenceValue(PREF_GENRE, container);
	}
	
	public void setPrefDownloadUrl(String downUrl) {
		setPreferenceValue(PREF_DOWNLOAD_URL, downUrl);
	}
	
	public void setPrefScene(List<PhotoScene> scene) {
		String container = "";
		for(PhotoScene s : scene) {
			String pair = s.getPhoto_scene_id() + "-" + s.getPhoto_scene_name() + "/";
			container = container + pair;
			DLog.e("DB", "container: " + pair);
		}
		setPreferenceValue(PREF_SCENE, container);
	}
	
	public void setPrefLoginType(String loginType){
		setPreferenceValue(PREF_LOGIN_TYPE, loginType);
	}
	
	public void setPrefStartUp(String startup){
		setPreferenceValue(PREF_START_UP, startup);
	}
	
	public void setPrefToken(String token){
		setPreferenceValue(PREF_TOKEN, token);
	}
	
	public void setPrefStart(boolean first) {
		setPreferenceBooleanValue(PREF_FIRST_START, first);
	}
	
	public boolean getPrefStart() {
		return getPreferenceBooleanValue(PREF_FIRST_START);
	}
	
	public void setPrefEmail(String email) {
		setPreferenceValue(PREF_EMAIL, email);
	}
	
	public void setPrefUserId(String username){
		setPreferenceValue(PREF_USERID, username);
	}
	
	public void setPrefPassword(String password) {
		setPreferenceValue(PREF_PASSWORD, password);
	}
	
	public void setPrefFBId(String id){
		setPreferenceValue(PREF_FB_ID, id);
	}
	
	public void setPrefFBToken(String fbToken){
		setPreferenceValue(PREF_FB_TOKEN, fbToken);
	}

	public void setPrefTwiterId(String twiterId){
		setPreferenceValue(PREF_TWITTER_ID, twiterId);
	}
	
	public void setPrefTwitterToken(String twiterToken){
		setPreferenceValue(PREF_TWITTER_TOKEN, twiterToken);
	}
	
	public void setPrefTwitterTokenSecret(String twiterTokenSecret){
		setPreferenceValue(PREF_TWITTER_TOKEN_SECRET, twiterTokenSecret);
	}
	
	public void setPrefCookies(String cookies){
		setPreferenceValue(COOKIES, cookies);
	}
	
	public void setPrefUmaso(int prefUmaso){
		setPreferenceIntegerValue(PREF_UMASO_COUNT, prefUmaso);
	}
	
	public void setPrefUnreadMessage(int value){
		setPreferenceIntegerValue(PREF_UNREAD_MESSAGE_COUNT, value);
	}
	
	public List<PhotoGenre> getPrefGenre() {
		List<PhotoGenre> list = new ArrayList<PhotoGenre>();
		String container = getPreferenceValue(PREF_GENRE);
		// split drops trailing empty strings, so "1-Lunch/2-Cafe/" gives ["1-Lunch","2-Cafe"].
		// When nothing is stored, the container is "" and split gives [""]; that piece has no
		// index 1, so the read throws ArrayIndexOutOfBoundsException. A genre list must therefore
		// be saved before this is called.
		String[] subArry = container.split("/");

		for(String s : subArry) {
			// Only the first two pieces of each pair are used, so a name stored as "a-b" comes
			// back as "a".
			String key = s.split("-")[0];
			String value = s.split("-")[1];
			PhotoGenre genre = new PhotoGenre();
			genre.setPhoto_genre_id(key);
			genre.setPhoto_genre_name(value);
			list.add(genre);
		}

		return list;
	}
	
	public String getPrefDownloadUrl() {
		return getPreferenceValue(PREF_DOWNLOAD_URL);
	}
	
	public List<PhotoScene> getPrefScene() {
		List<PhotoScene> list = new ArrayList<PhotoScene>();
		String container = getPreferenceValue(PREF_SCENE);
		String[] subArry = container.split("/");
		DLog.e("DB", "container: " + subArry.toString());
		for(String s : subArry) {
			// Parsed the same way as in getPrefGenre, with the same need for a saved list.
			String key = s.split("-")[0];
			String value = s.split("-")[1];

			PhotoScene scene = new PhotoScene();
			scene.setPhoto_scene_id(key);
			scene.setPhoto_scene_name(value);
			list.add(scene);
		}

		return list;
	}
	
	public String getPrefLoginType(){
		return getPreferenceValue(PREF_LOGIN_TYPE);
	}

	public String getPrefToken(){
		return getPreferenceValue(PREF_TOKEN);
	}
	
	public String getPrefEmail() {
		return getPreferenceValue(PREF_EMAIL);
	}
	
	public String getPrefUserId(){
		return getPreferenceValue(PREF_USERID);
	}
	
	public String getPrefPassword() {
		return getPreferenceValue(PREF_PASSWORD);
	}
	
	public String getPrefFBId(){
		return getPreferenceValue(PREF_FB_ID);
	}
	
	public String getPrefFBToken(){
		return getPreferenceValue(PREF_FB_TOKEN);
	}
	
	public String getPrefTwiterId(){
		return getPreferenceValue(PREF_TWITTER_ID);
	}
	
	public String getPrefTwitterToken(){
		return getPreferenceValue(PREF_TWITTER_TOKEN);
	}
	
	public String getPrefTwitterTokenSecret(){
		return getPreferenceValue(PREF_TWITTER_TOKEN_SECRET);
	}
	
	public String getPrefStartUp(){
		return getPreferenceValue(PREF_START_UP);
	}
	
	public String getPrefCookies(){
		return getPreferenceValue(COOKIES);
	}
	
	public int getPrefUmaso(){
		return getPreferenceIntegerValue(PREF_UMASO_COUNT);
	}
	
	public int getPrefUnreadMessage(){
		return getPreferenceIntegerValue(PREF_UNREAD_MESSAGE_COUNT);
	}
	
	private String getPreferenceValue(String preference)
	{
		// A missing key and any exception both give "". For example, if the key holds a non-string
		// value, getString throws ClassCastException, which is printed, and "" is returned.
		String preferenceValue = "";
		try {
			preferenceValue = dataStorage.getString(preference,"");
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
		return preferenceValue;
	}
	
	private int getPreferenceIntegerValue(String preference)
	{
		// A missing key or a failed read gives 0, so a counter that was never saved reads as zero.
		int preferenceIntegerValue = 0;
		try {
		    preferenceIntegerValue = dataStorage.getInt(preference,0);
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
		return preferenceIntegerValue;
	}
	
	private boolean getPreferenceBooleanValue(String preference)
	{
		// A missing key gives false, so getPrefStart returns false until setPrefStart has been
		// called.
		boolean preferenceValue = false;
		try {
		    preferenceValue = dataStorage.getBoolean(preference,false);
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
		return preferenceValue;
	}
	
	private void setPreferenceValue(String preference,String value)
	{
		try {
		    SharedPreferences.Editor editor = dataStorage.edit();
		    editor.putString(preference,value);
		    // commit writes to storage before returning, and its boolean result is not checked.
		    editor.commit();
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
	}
	
	private void setPreferenceBooleanValue(String preference, boolean value)
	{
		try {
		    SharedPreferences.Editor editor = dataStorage.edit();
		    editor.putBoolean(preference,value);
		    editor.commit();
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
	}
	
	private void setPreferenceIntegerValue(String preference,int value)
	{
		try {
		    SharedPreferences.Editor editor = dataStorage.edit();
		    editor.putInt(preference,value);
		    editor.commit();
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
	}
}
