package jp.co.seltador.menuranking.common.util;

public class ApplicationMeasurement {
    
    /**
     * トラック処理を要求する
     * @param pageName ページ名
     * @param isLoggedIn ログイン状態
     * @param isDebug デバッグ指定
     */
    public static void track(String pageName, boolean isLoggedIn, boolean isDebug){
        // Forwards the arguments unchanged to TrackingHelper and adds no logic of its own.
        TrackingHelper.track(pageName, isLoggedIn, isDebug);
    }
}
