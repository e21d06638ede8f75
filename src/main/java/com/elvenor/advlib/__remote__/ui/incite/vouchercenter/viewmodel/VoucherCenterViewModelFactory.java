package com.elvenor.advlib.__remote__.ui.incite.vouchercenter.viewmodel;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.repository.VoucherCenterRepository;

/**
 * 用仓库创建 VoucherCenterViewModel（它没有无参构造）
 */
public class VoucherCenterViewModelFactory implements ViewModelProvider.Factory {
    private final VoucherCenterRepository repository;

    public VoucherCenterViewModelFactory(VoucherCenterRepository repository) {
        this.repository = repository;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new VoucherCenterViewModel(repository);
    }
}
