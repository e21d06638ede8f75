package com.elvenor.advlib.__remote__.ui.incite.common;

import android.os.Bundle;

public interface IRewardCallback {
    void onSuccess(Bundle bundle);

    void onFail(Bundle bundle);
}
