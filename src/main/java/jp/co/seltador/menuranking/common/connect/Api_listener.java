package jp.co.seltador.menuranking.common.connect;

import jp.co.seltador.menuranking.command.model.OutResult;

/**
 * Callbacks for Asyn_api. call_Api runs on the background thread; finish_Api receives its result
 * on the UI thread.
 */
public interface Api_listener {
	/*
	 * Methods name:call_Api<BR>
	 * <P>Description:API呼出<BR></P>
	 * @param
	 * search  サーチタイプ
	 * @param
	 * apiData 独自リクエストデータ
	 * @return API戻り値
	 */
	public OutResult call_Api(Flag search, Object apiData);

	/*
	 * Methods name:finish_Api<BR>
	 * <P>Description:API呼出終了<BR></P>
	 * @param
	 * search  サーチタイプ
	 * @param
	 * apiresult API戻り値
	 * @return 無し
	 */
	public void finish_Api(Flag search, OutResult apiresult);

	/*
	 * Methods name:getInfo<BR>
	 * <P>Description:API呼出情報取得<BR></P>
	 * @param
	 * apiresult API戻り値
	 * @return
	 * 成功 true/それ以外 false
	 */
	public boolean getInfo(OutResult apiresult);
}
