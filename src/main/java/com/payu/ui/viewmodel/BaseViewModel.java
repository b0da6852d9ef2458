/*
 * Two LiveData fields with no initial value, so observers get nothing until the first set. As an
 * AndroidViewModel it is built with the Application and survives configuration changes.
 */
package com.payu.ui.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.payu.ui.model.models.FragmentModel;

/**
 * The checkout's view model state: the fragment to show next and whether the loader is wanted.
 */
public class BaseViewModel extends AndroidViewModel {

    public final MutableLiveData<FragmentModel> fragmentState = new MutableLiveData<>();
    public final MutableLiveData<Boolean> loaderState = new MutableLiveData<>();

    public BaseViewModel(Application application) {
        super(application);
    }
}
