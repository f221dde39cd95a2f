/*
 * Retrofit calls for contact requests: a filtered read, a create that returns the new id, and an
 * update by id, as RxJava 1 Observables.
 */
package com.aldano.yatedigo.api;

import com.aldano.yatedigo.api.responses.ContactsResponse;
import com.aldano.yatedigo.model.Contact;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

public interface ContactsApi {

    /**
     * Each list element becomes its own filter parameter in the query string.
     */
    @GET("Contacts")
    Observable<ContactsResponse> getContacts(@Query("filter") List<String> filters);

    @POST("Contacts")
    Observable<Response<Integer>> createContact(@Body Contact contact);

    @PUT("Contacts/{id}")
    Observable<Response<Void>> updateContact(@Path("id") int idContact, @Body Contact contact);
}
