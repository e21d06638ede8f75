package com.elvenor.advlib.__remote__.ui.incite.common;

import android.os.Bundle;

import java.io.Serializable;

public interface IRequestReward extends Serializable {
    void requestReward(Bundle bundle, IRewardCallback callback);
}
