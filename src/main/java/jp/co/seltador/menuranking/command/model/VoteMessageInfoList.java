/*
 * Collects vote records in an ordered list, along with two count strings, on top of
 * SeltadorObject. addItem appends in call order. The counts are set separately and are never
 * derived from the list size, so they can differ from it.
 */
package jp.co.seltador.menuranking.command.model;

import java.util.ArrayList;
import java.util.List;

public class VoteMessageInfoList extends SeltadorObject {
    private String hit_count;
    private String toal_hit_count;
    /**
     * Starts empty; the getter hands out this same list, so callers can modify it directly.
     */
    private List<VoteMessageInfo> mArrVoteMessageInfo = new ArrayList<VoteMessageInfo>();
    
    public String getToal_hit_count() {
        return toal_hit_count;
    }

    public void setToal_hit_count(String toal_hit_count) {
        this.toal_hit_count = toal_hit_count;
    }

    public String getHit_count() {
        return hit_count;
    }

    public void setHit_count(String hit_count) {
        this.hit_count = hit_count;
    }

    public List<VoteMessageInfo> getmArrVoteMessageInfo() {
        return mArrVoteMessageInfo;
    }

    public void setmArrVoteMessageInfo(List<VoteMessageInfo> mArrVoteMessageInfo) {
        this.mArrVoteMessageInfo = mArrVoteMessageInfo;
    }
    
    /**
     * Appends to whatever list is current, including one installed by setmArrVoteMessageInfo; null
     * entries are accepted.
     */
    public void addItem(VoteMessageInfo mVoteMessageInfo) {
        this.mArrVoteMessageInfo.add(mVoteMessageInfo);
    }
}
