/*
 * Declares the Retrofit endpoints on the Odoo web server: session authentication, several
 * search_read queries, one call_button and one call_kw. Each method returns a Call that does
 * nothing until the caller executes or enqueues it. The Retrofit instance's converter serializes
 * the annotated body. Several methods share the /web/dataset/search_read path and the same request
 * body type, so the body decides which records come back, and the declared response class must fit
 * what that query returns.
 */
package com.garneto.rest;

import com.garneto.authenticate.AuthenticateReqBody;
import com.garneto.request.login.SearchReadReqBody;
import com.garneto.request.login.searchreaddemocar.SearchDemoReadReqBody;
import com.garneto.request.login.testdrivegiven.Testdriveread;
import com.garneto.request.login.testdrivegiven.TestdrivereadReqBody;
import com.garneto.request.login.testingrequest.Searchcall;
import com.garneto.response.response.login.SearchResponse;
import com.garneto.response.response.loginnew.LoginResponse;
import com.garneto.response.response.opportunitiesload.newopportunities.newopportunities.NewOpportunitiesResponse;
import com.garneto.response.response.scheduletestcar.ScheduleTestCarReponse;
import com.garneto.response.response.searchcarfullviewresponse.SearchCarFullviewReponse;
import com.garneto.response.response.searchdrivehistory.SearchCarTestDriveHistoryReponse;
import com.garneto.response.response.searchreaddemocar.SearchCarReponse;
import com.garneto.response.response.testing.TestingReponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface OdooApis {


   /**
    * The body carries the login data. The reply is parsed into LoginResponse.
    */
   @POST("/web/session/authenticate")
    Call<LoginResponse> authenticate(@Body AuthenticateReqBody authenticateReqBody);

    @POST("/web/dataset/search_read")
    Call<SearchResponse> searchRead(@Body SearchReadReqBody SearchReadReqBody);

    /**
     * Takes the same body type as the methods at 344, 350, 353 and 359. Only the response class
     * differs.
     */
    @POST("/web/dataset/search_read")
    Call<SearchCarReponse> searchReadCar(@Body SearchDemoReadReqBody SearchDemoReadReqBody);

    @POST("/web/dataset/search_read")
    Call<SearchCarFullviewReponse> searchReadCarfullview(@Body SearchDemoReadReqBody searchDemoReadReqBody);

    /**
     * Posts to call_button rather than search_read and parses the reply as Testdriveread.
     */
    @POST("/web/dataset/call_button")
    Call<Testdriveread> testdrivegiven(@Body TestdrivereadReqBody testdrivereadReqBody);

    @POST("/web/dataset/search_read")
    Call<NewOpportunitiesResponse> loadnewopportunities(@Body SearchDemoReadReqBody searchDemoReadReqBody);

    @POST("/web/dataset/search_read")
    Call<SearchCarTestDriveHistoryReponse> searchReadtestHistory(@Body SearchDemoReadReqBody SearchDemoReadReqBody);

    /**
     * The only call_kw endpoint here; its body is a Searchcall instead of a search_read body.
     */
    @POST("/web/dataset/call_kw")
    Call<TestingReponse> testingcar(@Body Searchcall searchcall);

    @POST("/web/dataset/search_read")
    Call<ScheduleTestCarReponse> scheduletestcar(@Body SearchDemoReadReqBody SearchDemoReadReqBody);

}
