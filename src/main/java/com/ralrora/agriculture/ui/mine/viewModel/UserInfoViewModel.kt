/*
 * Mirrors the current user from UserClient.getUserWithChange into LiveData. observerUser
 * subscribes, and each call adds another subscription, all writing to the same field.
 */
package com.ralrora.agriculture.ui.mine.viewModel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData

import com.ralrora.agriculture.service.user.UserClient
import com.ralrora.agriculture.service.user.entity.UserEntity

import io.reactivex.functions.Consumer

class UserInfoViewModel(application: Application) : AndroidViewModel(application) {
    val userEntity: MutableLiveData<UserEntity?> = MutableLiveData()

    fun observerUser() {
        UserClient.getUserWithChange().subscribe(object : Consumer<UserEntity> {
            override fun accept(entity: UserEntity?) {
                // setValue must run on the main thread, so the stream has to emit there; a null
                // entity is posted as-is.
                userEntity.value = entity
            }

        })
    }
}
