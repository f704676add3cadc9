package jp.co.seltador.menuranking.command.model;

/**
 * クチコミ取得アウトプット<BR>
 * 
 */
public class OutGetVoteGrnList extends OutResult {

}
