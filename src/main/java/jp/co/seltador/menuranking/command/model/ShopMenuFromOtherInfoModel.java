package jp.co.seltador.menuranking.command.model;

/**
 * The same item as UserVoteMenuInfo (menu id and name posted by others), under the name the
 * PrsGetShopMenuFromOther stack uses.
 */
public class ShopMenuFromOtherInfoModel extends UserVoteMenuInfo {
}
