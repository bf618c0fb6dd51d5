/*
 * Converts remote reward groups into local RewardGroup objects, keeping each title and the number
 * of items, then saves the list into the shared MembershipCache and stamps the update time before
 * emitting it. As an RxJava Function that returns a Single, it fits a flatMap step.
 */
package app.loyalty.data;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import membercard.RemoteRewardGroup;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

public final class GroupListMapper implements Function<List<RemoteRewardGroup>, SingleSource<List<RewardGroup>>> {
    public final MembershipCache cache;

    public GroupListMapper(MembershipCache cache) {
        this.cache = cache;
    }

    @Override
    public final SingleSource<List<RewardGroup>> apply(List<RemoteRewardGroup> remoteRewardGroupList) {
        List<RewardGroup> rewardGroupList = new ArrayList<RewardGroup>();
        for(int i = 0; i < remoteRewardGroupList.size(); i++) {
            List<RewardGroup.GroupItem> remoteGroupItemList = new ArrayList<RewardGroup.GroupItem>();
            // Item contents are not copied: a remote group with three items yields three empty
            // GroupItem placeholders.
            for(int j = 0; j < remoteRewardGroupList.get(i).items().size(); j++) {
                remoteGroupItemList.add(new RewardGroup.GroupItem());
            }
            rewardGroupList.add(new RewardGroup(remoteRewardGroupList.get(i).title(), remoteGroupItemList));
        }
        this.cache.cachedGroups = rewardGroupList;
        // lastUpdatedMillis is static, so this timestamp is shared by every MembershipCache
        // instance, not only this.cache.
        MembershipCache.lastUpdatedMillis = new Date().getTime();
        return Single.just(rewardGroupList);
    }
}
