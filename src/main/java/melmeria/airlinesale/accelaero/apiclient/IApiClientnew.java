/*
 * Declares the HTTP endpoints for flight search, profile, booking changes, extras, payment and
 * check-in as a Retrofit service interface, and Retrofit builds the implementation at run time
 * from the annotations. Each method turns one request model into one HTTP request and decodes the
 * reply into one response type. Relative paths resolve against the base URL of the Retrofit
 * instance that creates the service, but a few methods use an absolute URL, a root-relative path
 * or a runtime @Url. Each method only builds a Call: nothing is sent until the caller runs
 * execute() or enqueue(), and the interface holds no state.
 */
package melmeria.airlinesale.accelaero.apiclient;

import melmeria.airlinesale.accelaero.fragments.freshdesk.model.CreateTicketResponse;
import melmeria.airlinesale.accelaero.fragments.ticketfare.datamodel.GetBundlesRequest;
import melmeria.airlinesale.accelaero.fragments.ticketfare.datamodel.GetBundlesResponse;
import melmeria.airlinesale.accelaero.models.request.AdminFeeRequest;
import melmeria.airlinesale.accelaero.models.request.AirportDetailsRequest;
import melmeria.airlinesale.accelaero.models.request.AncillaryPriceRequest;
import melmeria.airlinesale.accelaero.models.request.AncillarySetRequest;
import melmeria.airlinesale.accelaero.models.request.AncillaryTypeAvailableRequest;
import melmeria.airlinesale.accelaero.models.request.AppDataRequest;
import melmeria.airlinesale.accelaero.models.request.BookingSummaryRequest;
import melmeria.airlinesale.accelaero.models.request.CallCenterRequest;
import melmeria.airlinesale.accelaero.models.request.CampaignModelRequest;
import melmeria.airlinesale.accelaero.models.request.CancelBookingRequest;
import melmeria.airlinesale.accelaero.models.request.CancelBookingSegment.CancelBookingSegmentRequest;
import melmeria.airlinesale.accelaero.models.request.CancelBookingSegment.CancelSegmentFare;
import melmeria.airlinesale.accelaero.models.request.ChangePasswordRequest;
import melmeria.airlinesale.accelaero.models.request.CheckCalendarRequest;
import melmeria.airlinesale.accelaero.models.request.CheckInPassengerRequest.CheckInDataModel;
import melmeria.airlinesale.accelaero.models.request.CurrencyCarrierPayload;
import melmeria.airlinesale.accelaero.models.request.DisplaySeatRequest;
import melmeria.airlinesale.accelaero.models.request.EmailUsRequest;
import melmeria.airlinesale.accelaero.models.request.ExtraAvailableRequest;
import melmeria.airlinesale.accelaero.models.request.ExtraDefaultRequest;
import melmeria.airlinesale.accelaero.models.request.ExtraVisibleRequest;
import melmeria.airlinesale.accelaero.models.request.FetchUserProfileRequest;
import melmeria.airlinesale.accelaero.models.request.FinalSummaryModifyRequest;
import melmeria.airlinesale.accelaero.models.request.FinalSummaryRequest;
import melmeria.airlinesale.accelaero.models.request.FlightAvailabilityRequest;
import melmeria.airlinesale.accelaero.models.request.FlightFareSearchRequest;
import melmeria.airlinesale.accelaero.models.request.FlightSearchRequest;
import melmeria.airlinesale.accelaero.models.request.FlightSearchRouteRequest;
import melmeria.airlinesale.accelaero.models.request.ForgotPasswordRequest;
import melmeria.airlinesale.accelaero.models.request.IndentifyPassRequest;
import melmeria.airlinesale.accelaero.models.request.LmsProfileUpdateRequest;
import melmeria.airlinesale.accelaero.models.request.LmsValidationRequest;
import melmeria.airlinesale.accelaero.models.request.LoadBookingDetailRequest;
import melmeria.airlinesale.accelaero.models.request.LoadReservationDetailRequest;
import melmeria.airlinesale.accelaero.models.request.LogedInCheckRequest;
import melmeria.airlinesale.accelaero.models.request.LoginRequest;
import melmeria.airlinesale.accelaero.models.request.MakePaymentRequest;
import melmeria.airlinesale.accelaero.models.request.ModifyPaymentMoodeRequest;
import melmeria.airlinesale.accelaero.models.request.NewBookingRequest;
import melmeria.airlinesale.accelaero.models.request.OfficeLocationPayload;
import melmeria.airlinesale.accelaero.models.request.OtpValidateRequest;
import melmeria.airlinesale.accelaero.models.request.PassengerValidationRequest;
import melmeria.airlinesale.accelaero.models.request.PaxContactDetailRequest;
import melmeria.airlinesale.accelaero.models.request.PaymentConfirmationRequest;
import melmeria.airlinesale.accelaero.models.request.PaymentOption.BalancePaymentOption;
import melmeria.airlinesale.accelaero.models.request.PaymentOption.CaptureVerifyRequest;
import melmeria.airlinesale.accelaero.models.request.PaymentOption.GetCaptureRequest;
import melmeria.airlinesale.accelaero.models.request.PaymentOption.PaymentModeRequest;
import melmeria.airlinesale.accelaero.models.request.PaymentOption.PspFeeRequest;
import melmeria.airlinesale.accelaero.models.request.PaymentOption.RequoteBookingSegmentRequest;
import melmeria.airlinesale.accelaero.models.request.PaymentReceiptMode;
import melmeria.airlinesale.accelaero.models.request.PrintRequest.PrintRequestDatamodel;
import melmeria.airlinesale.accelaero.models.request.ReservationConfirmationRequest;
import melmeria.airlinesale.accelaero.models.request.ReservationCreateRequest;
import melmeria.airlinesale.accelaero.models.request.ReservationListRequest;
import melmeria.airlinesale.accelaero.models.request.SearchFlightRequest;
import melmeria.airlinesale.accelaero.models.request.SendBoardingPassHtmlModel;
import melmeria.airlinesale.accelaero.models.request.SendBoardingPassModel;
import melmeria.airlinesale.accelaero.models.request.SendEmailRequest;
import melmeria.airlinesale.accelaero.models.request.SignUpRequest;
import melmeria.airlinesale.accelaero.models.request.SignUpUserRegRequest;
import melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.UpdateApiDatamodel;
import melmeria.airlinesale.accelaero.models.request.UpdateContactDetailRequest;
import melmeria.airlinesale.accelaero.models.request.UpdatePassengerDetailRequest;
import melmeria.airlinesale.accelaero.models.request.UpdateProfileRequest;
import melmeria.airlinesale.accelaero.models.request.UpdateSeatModel;
import melmeria.airlinesale.accelaero.models.request.ViewBoardingCardRequest;
import melmeria.airlinesale.accelaero.models.request.ViewItineraryRequest;
import melmeria.airlinesale.accelaero.models.request.airportmessage.AirportMessageRequest;
import melmeria.airlinesale.accelaero.models.request.sprinklrapirequest.SprinklrCaseApiRequest;
import melmeria.airlinesale.accelaero.models.response.AdminFeeResponse;
import melmeria.airlinesale.accelaero.models.response.AncillaryPriceResponse;
import melmeria.airlinesale.accelaero.models.response.AncillarySetResponse;
import melmeria.airlinesale.accelaero.models.response.AppData;
import melmeria.airlinesale.accelaero.models.response.BaggageRate.BaggageResponse;
import melmeria.airlinesale.accelaero.models.response.BalanceSummaryModel.BalanceSummaryResponse;
import melmeria.airlinesale.accelaero.models.response.CallCenter.CallCenterResponse;
import melmeria.airlinesale.accelaero.models.response.CancelFlight.CancelFlightResponse;
import melmeria.airlinesale.accelaero.models.response.CancelFlight.ConfirmCancelResponse;
import melmeria.airlinesale.accelaero.models.response.CancelSegment.CancelSegmentResponse;
import melmeria.airlinesale.accelaero.models.response.CheckCalendarResponse;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.CheckInPnrResponse;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.CheckinResponse;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.CheckinSeatResponse;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.SendBoardingRespone;
import melmeria.airlinesale.accelaero.models.response.ConfirmCancelSegment.ConfirmCancelSegmentResponse;
import melmeria.airlinesale.accelaero.models.response.ContactEmailResponse;
import melmeria.airlinesale.accelaero.models.response.CurrencyCarrierResponse;
import melmeria.airlinesale.accelaero.models.response.DashBoard.CampaingsResponse;
import melmeria.airlinesale.accelaero.models.response.EmailUsResponse;
import melmeria.airlinesale.accelaero.models.response.ExtraAvailablityResponse;
import melmeria.airlinesale.accelaero.models.response.ExtraDefaultData;
import melmeria.airlinesale.accelaero.models.response.ExtraVisibilityResponse;
import melmeria.airlinesale.accelaero.models.response.ExtraVisibilitySummary.ExtraVisibilityResponseSummary;
import melmeria.airlinesale.accelaero.models.response.FetchUserProfileData.FetchProfileDataResponse;
import melmeria.airlinesale.accelaero.models.response.FinalSummaryModifyResponse;
import melmeria.airlinesale.accelaero.models.response.FinalSummaryResponse;
import melmeria.airlinesale.accelaero.models.response.FlightAvailabilityResponse;
import melmeria.airlinesale.accelaero.models.response.FlightSearchResponse;
import melmeria.airlinesale.accelaero.models.response.LmsValidationResponse;
import melmeria.airlinesale.accelaero.models.response.LoadBookingResponse;
import melmeria.airlinesale.accelaero.models.response.LogedInCheckResponse;
import melmeria.airlinesale.accelaero.models.response.LoginResponse;
import melmeria.airlinesale.accelaero.models.response.MobileLocation.MobileLocationResponse;
import melmeria.airlinesale.accelaero.models.response.ModifyBookingResponse;
import melmeria.airlinesale.accelaero.models.response.NewBookingResponse;
import melmeria.airlinesale.accelaero.models.response.PassengerValidationResponse;
import melmeria.airlinesale.accelaero.models.response.PaxContactDetailsResponse;
import melmeria.airlinesale.accelaero.models.response.PaxDetails.PaxDetailResponse;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.CaptureVerifyResponse;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.PaymentModeResponse;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.PspFeeResponse;
import melmeria.airlinesale.accelaero.models.response.PreSelecetdAncillary.PreSelecetdAncillaryResponse;
import melmeria.airlinesale.accelaero.models.response.PrintBoardingPass.PrintBoardingPassResponse;
import melmeria.airlinesale.accelaero.models.response.RegisterResponse;
import melmeria.airlinesale.accelaero.models.response.ReservationConfirmResponse;
import melmeria.airlinesale.accelaero.models.response.ReservationCreateResponse;
import melmeria.airlinesale.accelaero.models.response.ReservationListResponse;
import melmeria.airlinesale.accelaero.models.response.SendEmailIternaryResponse;
import melmeria.airlinesale.accelaero.models.response.SignUpUserResponse;
import melmeria.airlinesale.accelaero.models.response.UpdateApiResponse;
import melmeria.airlinesale.accelaero.models.response.UpdateContactDetailResponse;
import melmeria.airlinesale.accelaero.models.response.UpdateEditAncillaryResponse;
import melmeria.airlinesale.accelaero.models.response.UpdateLmsUserResponse;
import melmeria.airlinesale.accelaero.models.response.UpdatePassengerDetailResponse;
import melmeria.airlinesale.accelaero.models.response.UpdateSeatResponse;
import melmeria.airlinesale.accelaero.models.response.ViewBoardingPassResponse;
import melmeria.airlinesale.accelaero.models.response.ViewItineraryResponse;
import melmeria.airlinesale.accelaero.models.response.airportmessage.AirportMessageResponse;
import melmeria.airlinesale.accelaero.models.response.boardingsupport.BoardingPassSupportResponse;
import melmeria.airlinesale.accelaero.models.response.serachflight.SelectTicket;
import melmeria.airlinesale.accelaero.models.response.sprinklrapi.SprinklrCaseApiResponse;
import melmeria.airlinesale.accelaero.models.response.sprinklrapi.SprinklrOAuthTokenResponse;
import melmeria.airlinesale.accelaero.models.response.sprinklrapi.SprinklrUploadMediaResponse;
import melmeria.airlinesale.accelaero.models.retro.RetroClaimRequest;
import melmeria.airlinesale.accelaero.models.retro.response.RetroClaimResponse;

import com.google.gson.JsonObject;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Instances come from Retrofit.create. All relative paths here, including the oauth/token and
 * api/v2 ones, resolve against one base URL, so those methods reach a different host only through
 * a separate Retrofit instance built with that host as its base URL.
 */
public interface IApiClientnew {


    /**
     * Like every method here, this returns a single-use Call: executing or enqueuing it a second
     * time throws IllegalStateException, so a retry after a failure must use call.clone().
     */
    @POST("appdata")
    Call<AppData> appRequiredData(@Body AppDataRequest appDataRequest);


    @POST("commonData/airportMessages")
    Call<AirportMessageResponse> getAirportMessage(@Body AirportMessageRequest airportMessageRequest);

    /**
     * getFlights and getCalendarFlights send the same SearchFlightRequest and both decode
     * SelectTicket, differing only by path, so a field change in either model affects both
     * screens' requests.
     */
    @POST("flightSearch")
    Call<SelectTicket> getFlights(@Body SearchFlightRequest searchFlightRequest);

    @POST("moveFlightCalendar")
    Call<SelectTicket> getCalendarFlights(@Body SearchFlightRequest searchFlightRequest);

    /**
     * FlightFareSearchRequest is also the body of getFlightBaggageRates, so a change to this model
     * alters two different endpoints' payloads.
     */
    @POST("flightSearchFare")
    Call<SelectTicket> getFlightSearchFare(@Body FlightFareSearchRequest flightFareSearchRequest);

    /**
     * loginRequest and otpValidateRequest both decode LoginResponse, so that model must fit the
     * reply of both the password login and the one-time-code step.
     */
    @POST("profile/login")
    Call<LoginResponse> loginRequest(@Body LoginRequest loginRequest);

    /**
     * Registration, password reset, profile update and password change all decode
     * RegisterResponse; a field added to it must be optional for the three replies that may not
     * send it.
     */
    @POST("profile/registerNewAccount")
    Call<RegisterResponse> newUserRegistration(@Body SignUpRequest signUpRequest);

    @POST("profile/resetPassword")
    Call<RegisterResponse> forgotPasswordRequest(@Body ForgotPasswordRequest forgotPasswordRequest);

    @POST("profile/updateProfile")
    Call<RegisterResponse> updateUser(@Body UpdateProfileRequest updateProfileRequest);

    /**
     * Returns the stored profile as FetchProfileDataResponse, a different type from the
     * RegisterResponse returned by the updateProfile call above.
     */
    @POST("profile/profileDetails")
    Call<FetchProfileDataResponse> fetchProfileDataRequest(@Body FetchUserProfileRequest fetchUserProfileRequest);

    @POST("profile/validateOTP")
    Call<LoginResponse> otpValidateRequest(@Body OtpValidateRequest otpValidateRequest);

    @POST("profile/changePassword")
    Call<RegisterResponse> changePassword(@Body ChangePasswordRequest changePasswordRequest);


    /**
     * Availability uses its own request and response pair, separate from the SelectTicket types
     * used by the flight search calls above.
     */
    @POST("flightsAvailability")
    Call<FlightAvailabilityResponse> getFlightAvailability(@Body FlightAvailabilityRequest flightAvailabilityRequest);


    /**
     * loadMyBookingData and loadReservationDetails hit different paths with different request
     * types but share LoadBookingResponse, so both replies go through one model.
     */
    @POST("booking/loadDetails")
    Call<LoadBookingResponse> loadMyBookingData(@Body LoadBookingDetailRequest loadBookingDetailRequest);


    /**
     * Posts the same ViewItineraryRequest as emailItineraryDetail; only the path differs, the
     * first viewing and the second emailing the itinerary.
     */
    @POST("booking/viewItinerary")
    Call<ViewItineraryResponse> getItineraryDetail(@Body ViewItineraryRequest getItineraryRequest);

    /**
     * emailItineraryDetail and sendBookingEmailIternary both post to booking/itineraryToEmail but
     * with different request and response models, so the server reply must decode into either
     * ViewItineraryResponse or SendEmailIternaryResponse depending on which method is called.
     */
    @POST("booking/itineraryToEmail")
    Call<ViewItineraryResponse> emailItineraryDetail(@Body ViewItineraryRequest getItineraryRequest);

    @POST("booking/itineraryToEmail")
    Call<SendEmailIternaryResponse> sendBookingEmailIternary(@Body SendEmailRequest sendEmailRequest);

    /**
     * Five payment-option methods in this interface (this one, getPaymentOptions,
     * getEditAncillaryPaymentOption, getModifyPaymentOption and applyEffectivePayment) decode
     * PaymentModeResponse, so that type is shared across new-booking, balance, modification and
     * extras payments.
     */
    @POST("payment/paymentOptions")
    Call<PaymentModeResponse> getPaymentOption(@Body PaymentModeRequest paymentModeRequest);

    /**
     * The only GET with query parameters: getEmailList("x", true) requests
     * CMS/mobileContactUs?email=x&published=true with the email value URL-encoded; a null email is
     * left out of the query, while the primitive boolean is always sent.
     */
    @GET("CMS/mobileContactUs")
    Call<ContactEmailResponse> getEmailList(@Query("email") String email, @Query("published") boolean published);

    /**
     * Office locations come back as MobileLocationResponse even though the request model is named
     * after offices.
     */
    @POST("CMS/mobileLocations")
    Call<MobileLocationResponse> getOfficeApi(@Body OfficeLocationPayload objOfficeLocation);

    /**
     * Call centre details use their own request and response pair under the same CMS path prefix
     * as the two calls above.
     */
    @POST("CMS/mobileCallCenter")
    Call<CallCenterResponse>  getCallCenter(@Body CallCenterRequest callCenterRequest);

    /**
     * MakePaymentRequest is the body of three payment calls (this one,
     * makeEditAncillaryPaymentApiCall and makeBalancePayment), each decoding
     * ModifyBookingResponse, so a field change affects all three payment paths.
     */
    @POST("booking/makePayment")
    Call<ModifyBookingResponse> makePaymentApiCall(@Body MakePaymentRequest makePaymentRequest);

    /**
     * The same path is used by cancelSegment further down with a CancelBookingSegmentRequest body
     * and a CancelSegmentResponse reply; the server tells the two apart only by the body sent.
     */
    @POST("booking/selectNewBookingFare")
    Call<NewBookingResponse> getNewBookingFare(@Body NewBookingRequest newBookingRequest);

    /**
     * Validation and registration for the loyalty profile use separate request and response types,
     * unlike the shared RegisterResponse of the account calls.
     */
    @POST("profile/lmsValidation")
    Call<LmsValidationResponse> updateLmsProfileValidation(@Body LmsValidationRequest payLoad);

    @POST("profile/lmsRegister")
    Call<UpdateLmsUserResponse> updateLmsUserProfile(@Body LmsProfileUpdateRequest updateLmsUserRequest);

    /**
     * Returns LogedInCheckResponse; the request and response names keep their spelling as declared
     * in the model classes.
     */
    @POST("profile/checkLogged")
    Call<LogedInCheckResponse> checkCustomerLogIn(@Body LogedInCheckRequest logedInCheckRequest);

    @POST("profile/regDetails")
    Call<SignUpUserResponse> userReg(@Body SignUpUserRegRequest signUpUserRegRequest);

    /**
     * paxContactDetailsUi and paxDetailsUi post the same PaxContactDetailRequest to different
     * paths and decode different response types.
     */
    @POST("paxContactDetails")
    Call<PaxContactDetailsResponse> paxContactDetailsUi(@Body PaxContactDetailRequest paxContactDetailRequest);

    @POST("paxDetails")
    Call<PaxDetailResponse> paxDetailsUi(@Body PaxContactDetailRequest paxContactDetailRequest);

    /**
     * Validates passenger details against the loyalty programme; the path has no profile/ prefix,
     * unlike the other loyalty calls.
     */
    @POST("lmsPaxValidation")
    Call<PassengerValidationResponse> validatePassengerDetails(@Body PassengerValidationRequest passengerValidationRequest);

    /**
     * Payment summary for a new booking; the modification counterpart is getFinalSummaryModify,
     * which uses a different request and response pair.
     */
    @POST("payment/paymentSummary")
    Call<FinalSummaryResponse> getFinalSummary(@Body FinalSummaryRequest finalSummaryRequest);

    /**
     * FinalSummaryModifyRequest is also the body of setModifyEditAncillriesModifyBalance and
     * updateEditAncillaryWithoutPayment, so these three endpoints share one payload shape.
     */
    @POST("booking/newAnciBalanceSummary")
    Call<FinalSummaryModifyResponse> getFinalSummaryModify(@Body FinalSummaryModifyRequest finalSummaryModifyRequest);

    /**
     * Posts to booking/changeName, so this passenger-detail update goes through the name-change
     * endpoint.
     */
    @POST("booking/changeName")
    Call<UpdatePassengerDetailResponse> updatePassengerDetails(@Body UpdatePassengerDetailRequest updatePassengerDetailRequest);

    /**
     * Contact details on an existing booking are updated under the modification/ prefix, not
     * booking/.
     */
    @POST("modification/updateContact")
    Call<UpdateContactDetailResponse> updateContactDetails(@Body UpdateContactDetailRequest updateContactDetailRequest);

    /**
     * ancillaries/availability (this call, decoded as ExtraVisibilityResponse) and
     * ancillaries/available (next call, decoded as ExtraAvailablityResponse) differ by one word;
     * swapping the paths would decode each reply into the wrong model.
     */
    @POST("ancillaries/availability")
    Call<ExtraVisibilityResponse> getExtraVisibility(@Body ExtraVisibleRequest extraVisibleRequest);

    @POST("ancillaries/available")
    Call<ExtraAvailablityResponse> getExtraAvailability(@Body ExtraAvailableRequest extraAvailableRequest);

    /**
     * The four modify variants here, plus getAncillaryTypeAvailable, all take
     * AncillaryTypeAvailableRequest, so adding a field to it changes five requests at once.
     */
    @POST("ancillaries/availability/ancillaries/modify/summary")
    Call<ExtraVisibilityResponseSummary> getEditableAncillaryTypeAvailableSummary(@Body AncillaryTypeAvailableRequest ancillaryTypeAvailableRequest);

    /**
     * Uses the booking/ prefix while its neighbours use ancillaries/, but it decodes the same
     * ExtraAvailablityResponse as getExtraAvailability.
     */
    @POST("booking/getAllAncillaryDetailsAvailable")
    Call<ExtraAvailablityResponse> getAllAncillaryDetailsAvailable(@Body AncillaryTypeAvailableRequest ancillaryTypeAvailableRequest);

    /**
     * The modify form of the availability call returns the same ExtraVisibilityResponse type as
     * the new-booking form at ancillaries/availability.
     */
    @POST("ancillaries/availability/ancillaries/modify")
    Call<ExtraVisibilityResponse> getEditableAncillaryTypeAvailable(@Body AncillaryTypeAvailableRequest attAvailableRequest);

    @POST("ancillaries/available/ancillaries/modify")
    Call<ExtraAvailablityResponse> getAllEditAncillaryDetailsAvailable(@Body AncillaryTypeAvailableRequest attAvailableRequest);

    /**
     * AncillarySetRequest is the body of setModifyAncillaries, setAncillaries,
     * setModifyEditAncillaries and setModifyEditAncillariesPrice; the last one decodes a price
     * reply instead of a set reply.
     */
    @POST("booking/setSelectedAncillaries")
    Call<AncillarySetResponse> setModifyAncillaries(@Body AncillarySetRequest ancillarySetRequest);

    /**
     * Pricing calls here and at ancillaries/price share AncillaryPriceRequest and
     * AncillaryPriceResponse, differing only by booking versus new-booking path.
     */
    @POST("booking/setNewAncillaryPrice")
    Call<AncillaryPriceResponse> setModifyAncillriesPrice(@Body AncillaryPriceRequest ancillaryPriceRequest);

    @POST("ancillaries/set")
    Call<AncillarySetResponse> setAncillaries(@Body AncillarySetRequest ancillarySetRequest);

    /**
     * Posts to booking/confirmModification and decodes PreSelecetdAncillaryResponse; the method
     * name and the path differ, so trace server behaviour by path.
     */
    @POST("booking/confirmModification")
    Call<PreSelecetdAncillaryResponse> getPreSelectedAncillaries(@Body BookingSummaryRequest bookingSummaryRequest);

    /**
     * booking/getBalanceSummary is also used by cancelSegmentFare with a CancelSegmentFare body
     * and a CancelFlightResponse reply.
     */
    @POST("booking/getBalanceSummary")
    Call<BalanceSummaryResponse> getBalanceSummary(@Body BookingSummaryRequest bookingSummaryRequest);

    /**
     * Cancelling a booking takes two calls sharing one CancelBookingRequest model: this one
     * fetches the cancellation summary, and confirmCancelFlight posts to booking/cancelConfirm.
     */
    @POST("booking/summaryCancelBooking")
    Call<CancelFlightResponse> cancelBookingFlight(@Body CancelBookingRequest changePasswordRequest);

    @POST("booking/cancelConfirm")
    Call<ConfirmCancelResponse> confirmCancelFlight(@Body CancelBookingRequest changePasswordRequest);

    @POST("ancillaries/price")
    Call<AncillaryPriceResponse> setAncillriesPrice(@Body AncillaryPriceRequest ancillaryPriceRequest);

    /**
     * Posts FinalSummaryModifyRequest and decodes the same FinalSummaryModifyResponse as
     * getFinalSummaryModify, but through the ancillaries/modify/balance path.
     */
    @POST("ancillaries/modify/balance")
    Call<FinalSummaryModifyResponse> setModifyEditAncillriesModifyBalance(@Body FinalSummaryModifyRequest finalSummaryModifyRequest);

    /**
     * Uses the singular ancillary/ prefix while most extras calls use ancillaries/; the path must
     * match the server exactly.
     */
    @POST("ancillary/update/ancillaries/modify")
    Call<UpdateEditAncillaryResponse> updateEditAncillaryWithoutPayment(@Body FinalSummaryModifyRequest finalSummaryModifyRequest);

    @POST("ancillaries/set/modify")
    Call<AncillarySetResponse> setModifyEditAncillaries(@Body AncillarySetRequest ancillarySetRequest);

    /**
     * Takes AncillarySetRequest rather than AncillaryPriceRequest, unlike the other pricing calls,
     * while decoding AncillaryPriceResponse.
     */
    @POST("ancillary/price/ancillaries/modify")
    Call<AncillaryPriceResponse> setModifyEditAncillariesPrice(@Body AncillarySetRequest ancillarySetRequest);

    /**
     * setModifyReservationBlock and setReservationBlock both send AncillaryPriceRequest and decode
     * AncillarySetResponse, differing only by path.
     */
    @POST("ancillaries/block")
    Call<AncillarySetResponse> setModifyReservationBlock(@Body AncillaryPriceRequest ancillaryPriceRequest);

    /**
     * Payment for an extras modification; it posts the same MakePaymentRequest model as
     * makePaymentApiCall.
     */
    @POST("payment/anci/modification/makePayment")
    Call<ModifyBookingResponse> makeEditAncillaryPaymentApiCall(@Body MakePaymentRequest bookingRequest);

    /**
     * Three confirmation calls (this one, setPaymentModifyConfirmation and setPaymentConfirmation)
     * post PaymentConfirmationRequest and decode ReservationCreateResponse, the same type returned
     * by setReservationCreate.
     */
    @POST("payment/receipt/confirmation/ancillary")
    Call<ReservationCreateResponse> setEditAncillaryPaymentModifyConfirmation(@Body PaymentConfirmationRequest paymentConfirmationRequest);

    /**
     * getAdminFee and getEditAncillaryAdminFee share AdminFeeRequest and AdminFeeResponse; only
     * the path separates the booking and extras-modification fees.
     */
    @POST("booking/bookingPayment")
    Call<AdminFeeResponse> getAdminFee(@Body AdminFeeRequest adminFeeRequest);

    @POST("payment/anci/modification/adminFee")
    Call<AdminFeeResponse> getEditAncillaryAdminFee(@Body AdminFeeRequest adminFeeRequest);

    /**
     * The balance-payment variant takes BalancePaymentOption but decodes the shared
     * PaymentModeResponse.
     */
    @POST("payment/balance/paymentOptions")
    Call<PaymentModeResponse> getPaymentOptions(@Body BalancePaymentOption balancePaymentOption);

    /**
     * getEditAncillaryPaymentOption and getModifyPaymentOption both post
     * ModifyPaymentMoodeRequest, to the extras-modification and booking paths respectively.
     */
    @POST("payment/anci/modification/paymentOptions")
    Call<PaymentModeResponse> getEditAncillaryPaymentOption(@Body ModifyPaymentMoodeRequest modifyPaymentMoodeRequest);

    @POST("reservation/block")
    Call<AncillarySetResponse> setReservationBlock(@Body AncillaryPriceRequest ancillaryPriceRequest);

    @POST("booking/paymentOptions")
    Call<PaymentModeResponse> getModifyPaymentOption(@Body ModifyPaymentMoodeRequest modifyPaymentMoodeRequest);

    /**
     * Creates the reservation from ReservationCreateRequest; the response type is also the one
     * decoded by the payment confirmation calls.
     */
    @POST("reservation/create")
    Call<ReservationCreateResponse> setReservationCreate(@Body ReservationCreateRequest reservationCreateRequest);

    @POST("payment/modify")
    Call<ReservationCreateResponse> setPaymentModifyConfirmation(@Body PaymentConfirmationRequest paymentConfirmationRequest);

    @POST("payment/confirmation")
    Call<ReservationCreateResponse> setPaymentConfirmation(@Body PaymentConfirmationRequest paymentConfirmationRequest);

    /**
     * ReservationConfirmResponse is also decoded by confirmModifySegment, which posts to
     * booking/requoteConfirmation.
     */
    @POST("reservation/confirm")
    Call<ReservationConfirmResponse> reservationConfirm(@Body ReservationConfirmationRequest reservationConfirmationRequest);

    @POST("booking/loadReservationDetails")
    Call<LoadBookingResponse> loadReservationDetails(@Body LoadReservationDetailRequest loadReservationDetailRequest);

    /**
     * The path is captchaVerify while the models are named CaptureVerify; match the path when
     * tracing server logs.
     */
    @POST("payment/captchaVerify")
    Call<CaptureVerifyResponse> captchaVerify(@Body CaptureVerifyRequest captureVerifyRequest);

    /**
     * Check-in endpoints under checkIn/ each have their own request model; the send calls below
     * reuse response types as noted.
     */
    @POST("checkIn/updateApiInfo")
    Call<UpdateApiResponse> updateCheckInPassInfo(@Body UpdateApiDatamodel updateApiDatamodel);

    /**
     * printBoardingPass and sendBoardingPassHtml take different request models but both decode
     * PrintBoardingPassResponse.
     */
    @POST("checkIn/printBoardingPass")
    Call<PrintBoardingPassResponse> printBoardingPass(@Body PrintRequestDatamodel printRequestDatamodel);

    @POST("checkIn/sendBoardingPassHtml")
    Call<PrintBoardingPassResponse> sendBoardingPassHtml(@Body SendBoardingPassHtmlModel sendBoardingPassHtmlModel);

    /**
     * sendBoardingPass and sendBoardingPassWhatsApp post the same SendBoardingPassModel and decode
     * SendBoardingRespone; only the path chooses the delivery channel.
     */
    @POST("checkIn/sendBoardingPass")
    Call<SendBoardingRespone> sendBoardingPass(@Body SendBoardingPassModel sendBoardingPassModel);

    @POST("checkIn/displaySeatMap")
    Call<CheckinSeatResponse> displaySeatMap(@Body DisplaySeatRequest displaySeatRequest);

    @POST("checkIn/updateSeats")
    Call<UpdateSeatResponse> updateSeat(@Body UpdateSeatModel updateSeatModel);

    @POST("checkIn/viewBoardingCard")
    Call<ViewBoardingPassResponse> viewBoardingPass(@Body ViewBoardingCardRequest viewBoardingCardRequest);

    /**
     * Posts to checkIn/identityPassenger; the method name says identify, so search by path, not
     * name.
     */
    @POST("checkIn/identityPassenger")
    Call<CheckInPnrResponse> identifyPassenger(@Body IndentifyPassRequest indentifyPassRequest);

    /**
     * Path sent exactly as written, with a capital A, and with no checkIn/ prefix although it
     * decodes boarding-pass support data.
     */
    @POST("AirportDetails")
    Call<BoardingPassSupportResponse> checkIfBoardingPassSupported(@Body AirportDetailsRequest airportDetailsRequest);

    @POST("checkIn/checkInPassenger")
    Call<CheckinResponse> checkInPassenger(@Body CheckInDataModel checkInDataModel);

    /**
     * Shares AncillaryTypeAvailableRequest with the modify variants above but uses the booking/
     * prefix and decodes ExtraVisibilityResponse.
     */
    @POST("booking/ancillaryTypeAvailable")
    Call<ExtraVisibilityResponse> getAncillaryTypeAvailable(@Body AncillaryTypeAvailableRequest da);

    /**
     * getFlightStatus and getRouteFlightStatus post to the same flightStatus path with different
     * request models and both decode FlightSearchResponse, so the server picks the lookup kind
     * from the body fields.
     */
    @POST("flightStatus")
    Call<FlightSearchResponse> getFlightStatus(@Body FlightSearchRequest flightStatusRequest);

    @POST("flightStatus")
    Call<FlightSearchResponse> getRouteFlightStatus(@Body FlightSearchRouteRequest flightSearchRouteRequest);

    /**
     * Posts to profile/crossPortalLogin while the method and models are named for retro claims.
     */
    @POST("profile/crossPortalLogin")
    Call<RetroClaimResponse> retroClaim(@Body RetroClaimRequest da);

    @POST("profile/reservationList")
    Call<ReservationListResponse> getReservationList(@Body ReservationListRequest reservationListRequest);

    /**
     * Posts to booking/checkCalendarFlights; the method name refers to fares while the path refers
     * to calendar flights.
     */
    @POST("booking/checkCalendarFlights")
    Call<CheckCalendarResponse> getModifyBookingFare(@Body CheckCalendarRequest checkCalendarRequest);

    /**
     * Shares booking/selectNewBookingFare with getNewBookingFare, differing in request model and
     * decoded response type.
     */
    @POST("booking/selectNewBookingFare")
    Call<CancelSegmentResponse> cancelSegment(@Body CancelBookingSegmentRequest cancelBookingSegmentRequest);

    @POST("booking/getBalanceSummary")
    Call<CancelFlightResponse> cancelSegmentFare(@Body CancelSegmentFare cancelSegmentFare);

    /**
     * confirmCancelSegment and confirmModifySegment both post to booking/requoteConfirmation with
     * different bodies and response types.
     */
    @POST("booking/requoteConfirmation")
    Call<ConfirmCancelSegmentResponse> confirmCancelSegment(@Body CancelBookingSegmentRequest ss);


    @POST("booking/requoteConfirmation")
    Call<ReservationConfirmResponse> confirmModifySegment(@Body RequoteBookingSegmentRequest ss);

    /**
     * The card processing fee for a requote comes from booking/requotePSP, separate from the
     * payment/ paths.
     */
    @POST("booking/requotePSP")
    Call<PspFeeResponse> getPspFee(@Body PspFeeRequest ss);


    /**
     * The path repeats the payment segment (payment/payment/...); it is sent exactly as written.
     */
    @POST("payment/payment/balance/booking/makePayment")
    Call<ModifyBookingResponse> makeBalancePayment(@Body MakePaymentRequest bookingRequest);


    /**
     * applyEffectivePayment posts PaymentModeRequest, the same body as getPaymentOption, but to
     * the balance path.
     */
    @POST("payment/balance/effectivePayment")
    Call<PaymentModeResponse> applyEffectivePayment(@Body PaymentModeRequest paymentModeRequest);


    @POST("support/sendEmail")
    Call<EmailUsResponse> sendEmailSupport(@Body EmailUsRequest da);


    /**
     * Bundle types are imported from the fare screen package, not the shared models package.
     */
    @POST("serviceBundle")
    Call<GetBundlesResponse> getServiceBundle(@Body GetBundlesRequest getBundlesRequest);

    /**
     * Sends an application/x-www-form-urlencoded body such as
     * client_id=a&client_secret=b&grant_type=c, with each value URL-encoded; a null argument drops
     * that field from the body instead of sending an empty one.
     */
    @FormUrlEncoded
    @POST("oauth/token")
    Call<SprinklrOAuthTokenResponse> getTokenFromSprinklr(
            @Field("client_id") String clientId,
            @Field("client_secret") String clientSecret,
            @Field("grant_type") String grantType
    );

    /**
     * Each PartMap entry becomes a form part named by its key, while the file Part carries no name
     * here, so it must be built with MultipartBody.Part.createFormData to include its own name and
     * file name; assetType and fileName go into the URL query.
     */
    @Multipart
    @POST("api/v2/media/upload?")
    Call<SprinklrUploadMediaResponse> getResponseFromSprinklrUploadMedia(
            @PartMap Map<String, RequestBody> map,
            @Query("assetType") String assetType,
            @Query("fileName") String fileName,
            @Part MultipartBody.Part file
    );

    /**
     * A JSON-bodied case request, resolved against the same base URL as the upload and token calls
     * above.
     */
    @POST("api/v2/case/profile")
    Call<SprinklrCaseApiResponse> getResponseFromSprinklrCaseApi(
            @Body SprinklrCaseApiRequest sprinklrCaseApiRequest
    );


    /**
     * The leading slash makes the path resolve from the host root and drops any path segments of
     * the base URL, so a base URL ending in a folder does not prefix this request.
     */
    @Multipart
    @POST("/api/v2/tickets")
    Call<CreateTicketResponse> createTicket1(
            @PartMap Map<String, RequestBody> map,
            @Part MultipartBody.Part file
    );


    /**
     * Baggage rates reuse FlightFareSearchRequest, the fare search model, as their body.
     */
    @POST("ancillary/checkBagaggeRates")
    Call<BaggageResponse> getFlightBaggageRates(@Body FlightFareSearchRequest baggageRatesRequest);


    /**
     * Default extras come back as ExtraDefaultData through the same ancillaries/ prefix as the
     * availability calls.
     */
    @POST("ancillaries/defaults")
    Call<ExtraDefaultData> getExtraDefault(@Body ExtraDefaultRequest da);



    @Headers("AAABKEY_CHANNEL: android")
    @POST
    Call<PaymentReceiptMode> verifyAdyenFromAeroPay(@Url String url, @Body JsonObject da);

    /**
     * getCapture and saveBoardingPass below return the raw ResponseBody without decoding, so
     * callers must read and close the body themselves; saveBoardingPass sends paxList as a single
     * form-encoded field.
     */
    @POST("payment/getCapture")
    Call<ResponseBody> getCapture(@Body GetCaptureRequest da);

    //Save boarding pass
    @FormUrlEncoded
    @POST("ViewMobilePass")
    Call<ResponseBody> saveBoardingPass(@Field("paxList") String da);


    /**
     * Currency and carrier codes come from the commonData/ prefix shared with getAirportMessage.
     */
    @POST("commonData/currencyCarrierCode")
    Call<CurrencyCarrierResponse> getCurrencyData(@Body CurrencyCarrierPayload currencyCarrierPayload);

    /**
     * An absolute URL in the annotation overrides the base URL, so this request goes to the host
     * written here whichever Retrofit instance created the service.
     */
    @POST("https://cms.example/mobile-engine/api/CMS/mobileCampaigns")
    Call<CampaingsResponse> getDashBoardData(@Body CampaignModelRequest campaignModelRequest);

    /**
     * Shares its request and response models with sendBoardingPass, so a change to either model
     * affects both delivery paths.
     */
    @POST("checkIn/sendBoardingPassWhatsapp")
        Call<SendBoardingRespone> sendBoardingPassWhatsApp(@Body SendBoardingPassModel sendBoardingPassModel);
}
