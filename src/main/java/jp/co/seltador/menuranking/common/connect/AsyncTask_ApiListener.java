package jp.co.seltador.menuranking.common.connect;

/**
 * Callbacks for AsyncTask_Api. callApi runs on the background thread, finishApi receives its
 * result on the UI thread, and cancleApi runs when the task is cancelled.
 */
public interface AsyncTask_ApiListener {
	/*
	 * Methods name:callApi<BR>
	 * <P>Description:API呼出<BR></P>
	 * @param
	 * search  サーチタイプ
	 * @param
	 * apiData 独自リクエストデータ
	 * @return API戻り値
	 */
	public Object callApi(int search, Object apiData);

	/*
	 * Methods name:finishApi<BR>
	 * <P>Description:API呼出終了<BR></P>
	 * @param
	 * search  サーチタイプ
	 * @param
	 * apiresult API戻り値
	 * @return 無し
	 */
	public void finishApi(int search, Object apiresult);

	/*
	 * Methods name:cancleApi<BR>
	 * <P>Description:API呼出キャンセル<BR></P>
	 * @return
	 * 無し
	 */
	public void cancleApi();
}
