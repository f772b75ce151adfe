package com.welrania.coinshot.data.usecase.user

import com.welrania.coinshot.data.UserProfile
import com.welrania.coinshot.data.repository.ServiceRepository
import io.reactivex.Observable as e

class GetUserProfile(private val repository: ServiceRepository) {

    /**
     * Returns the repository stream as is, without the y call the other use cases apply.
     */
    operator fun invoke(): e<UserProfile> =
        repository.getUserProfile()

}
