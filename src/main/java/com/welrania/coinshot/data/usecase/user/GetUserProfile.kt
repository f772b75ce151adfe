/*
 * Returns the repository's user profile stream as is, with no scheduler, so the subscriber picks
 * the thread.
 */
package com.welrania.coinshot.data.usecase.user

import com.welrania.coinshot.data.UserProfile
import com.welrania.coinshot.data.repository.ServiceRepository
import io.reactivex.Observable

class GetUserProfile(private val repository: ServiceRepository) {

    operator fun invoke(): Observable<UserProfile> =
        repository.getUserProfile()

}
