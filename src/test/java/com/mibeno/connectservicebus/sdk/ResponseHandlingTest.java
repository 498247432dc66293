/*
 * Tests ServiceBusResponseHandler.processResult with ServiceResponse objects built by hand from a
 * chosen status, body and headers. Each test covers one status group: the expected status, 400,
 * 401 and 404, and 429. For each, it checks which exception type and message come out. Two more
 * tests cover the parsing of peek-lock headers in FifaConnectServiceBusClientImpl and the
 * cause-chain search in ExceptionExtensions.
 */
package com.mibeno.connectservicebus.sdk;

import com.mibeno.connectservicebus.sdk.api.implementation.FIFAConnectServiceBusV3Impl;
import com.mibeno.connectservicebus.sdk.api.models.BadRequestResponseType;
import com.mibeno.connectservicebus.sdk.api.models.DetailsItemType;
import com.mibeno.connectservicebus.sdk.api.models.TooManyRequestsResponseType;
import com.mibeno.connectservicebus.sdk.encryption.CertificateBasedCryptographyAlgorithm;
import com.mibeno.connectservicebus.sdk.encryption.MessageCryptographyServiceImpl;
import com.mibeno.connectservicebus.sdk.enhancements.ExceptionExtensions;
import com.mibeno.connectservicebus.sdk.errorhandling.DataNotFoundResponseHandler;
import com.mibeno.connectservicebus.sdk.errorhandling.QueueNotFoundResponseHandler;
import com.mibeno.connectservicebus.sdk.logging.NullLogger;
import com.microsoft.rest.ServiceResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import retrofit2.Response;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * ServiceBusResponseHandler and its handlers, on responses as the operation classes build them.
 */
class ResponseHandlingTest {
    /**
     * JUnit 5 creates a new test instance for each test by default, so each test gets its own
     * handler.
     */
    final ServiceBusResponseHandler handler = new ServiceBusResponseHandler();

    /**
     * The varargs are header name and value pairs passed to Headers.of; an odd count throws
     * IllegalArgumentException.
     */
    static ServiceResponse<Object> response(int code, Object body, String... headers) {
        okhttp3.Response raw = new okhttp3.Response.Builder()
                .request(new Request.Builder().url("https://bus-api-int.example/bus/messages/peeklock").build())
                .protocol(Protocol.HTTP_1_1).code(code).message("Status " + code).headers(Headers.of(headers)).build();
        // Retrofit accepts Response.success only for a 2xx raw response and Response.error only
        // for others, so the status decides which one is used.
        Response<ResponseBody> response = raw.isSuccessful()
                ? Response.success(null, raw) : Response.error(ResponseBody.create(new byte[0], null), raw);
        // The body is attached separately, so a test can pair any status with any body object.
        return new ServiceResponse<>(body, response);
    }

    static void assertGeneric(String message, Executable call) {
        FifaConnectServiceBusException exception = assertThrows(FifaConnectServiceBusException.class, call);
        // The exact class check rejects subclasses such as InvalidClientDataException, which
        // assertThrows alone would accept.
        assertEquals(FifaConnectServiceBusException.class, exception.getClass());
        assertEquals(message, exception.getMessage());
    }

    @Test
    void expectedStatusGivesTheBodyOnlyWhenItHasTheExpectedType() throws Exception {
        assertArrayEquals(new byte[] {1}, handler.processResult(byte[].class, 200, response(200, new byte[] {1})));
        // With Void as the expected type, the result is null even though a body is present.
        assertNull(handler.processResult(Void.class, 201, response(201, "no content expected")));
        // A body of the wrong type at the expected status falls back to the generic exception,
        // whose message ends with the reason phrase "Status 200" set in response.
        assertGeneric("Server responded with status code 200: Status 200",
                () -> handler.processResult(byte[].class, 200, response(200, "text")));
        // The two-argument overload is used here, and an unexpected 500 also gives the generic
        // exception.
        assertGeneric("Server responded with status code 500: Status 500", () -> handler.processResult(200, response(500, null)));
    }

    @Test
    void badRequestWithItsBodyIsInvalidClientDataWithDetails() {
        BadRequestResponseType body = new BadRequestResponseType().withMessage("Rejected.").withDetails(List.of(
                new DetailsItemType().withKey("a").withValue("1"), new DetailsItemType().withKey("b").withValue("2")));
        InvalidClientDataException exception = assertThrows(InvalidClientDataException.class,
                () -> handler.processResult(200, response(400, body)));
        // The details are joined in list order, so message "Rejected." with a=1 and b=2 gives
        // "Rejected.: { a: 1; b: 2 }" after the status prefix.
        assertEquals("The service responded with status code 400. Rejected.: { a: 1; b: 2 }", exception.getMessage());
        assertSame(body, exception.getBadRequestResponse());

        InvalidClientDataException withoutDetails = assertThrows(InvalidClientDataException.class,
                () -> handler.processResult(200, response(400, new BadRequestResponseType().withMessage("Rejected."))));
        assertEquals("The service responded with status code 400. Rejected.", withoutDetails.getMessage());
        // A 400 without a BadRequestResponseType body is not turned into
        // InvalidClientDataException.
        assertGeneric("Server responded with status code 400: Status 400", () -> handler.processResult(200, response(400, null)));
    }

    @Test
    void unauthorizedAndNotFoundBecomeTheirExceptions() {
        // A 401 needs no extra handler to become UnauthorizedException.
        assertThrows(UnauthorizedException.class, () -> handler.processResult(200, response(401, null)));
        // A 404 becomes a specific exception only when the matching handler is passed as the third
        // argument; without one it is generic.
        DataNotFoundException notFound = assertThrows(DataNotFoundException.class,
                () -> handler.processResult(200, response(404, null), new DataNotFoundResponseHandler()));
        assertEquals(DataNotFoundException.class, notFound.getClass());
        assertThrows(QueueNotFoundException.class, () -> handler.processResult(201, response(404, null), new QueueNotFoundResponseHandler()));
        assertGeneric("Server responded with status code 404: Status 404", () -> handler.processResult(200, response(404, null)));
    }

    @Test
    void tooManyRequestsNeedsItsBodyAndAnIntegerRetryAfter() {
        TooManyRequestsResponseType body = new TooManyRequestsResponseType().withStatusCode(429).withMessage("Slow down");
        TooManyRequestsException exception = assertThrows(TooManyRequestsException.class,
                () -> handler.processResult(201, response(429, body, "retry-after", "7")));
        assertEquals(7, exception.getRetryAfter());
        assertEquals("Slow down", exception.getMessage());

        // A missing retry-after header falls back to the generic exception, as does a non-integer
        // value such as "soon".
        assertGeneric("Server responded with status code 429: Status 429", () -> handler.processResult(201, response(429, body)));
        assertGeneric("Server responded with status code 429: Status 429",
                () -> handler.processResult(201, response(429, body, "retry-after", "soon")));
    }

    @Test
    void peekLockHeadersThatAreNoJsonFail() {
        NullLogger logger = new NullLogger();
        // The client is built only to call processPeekLockResponseMessage directly, so no request
        // is sent.
        FifaConnectServiceBusClientImpl client = new FifaConnectServiceBusClientImpl(
                new FIFAConnectServiceBusV3Impl("https://bus-api-int.example/bus/").messages(),
                new MessageCryptographyServiceImpl(new ArrayList<>(List.of(new CertificateBasedCryptographyAlgorithm(null, logger))), logger),
                logger);
        FifaConnectServiceBusException exception = assertThrows(FifaConnectServiceBusException.class,
                () -> client.processPeekLockResponseMessage(response(201, new byte[0]), 201, "action", "not json", null));
        assertEquals("Failed to read properties", exception.getMessage());
        // Broken JSON in the fifth argument also fails, with properties left null.
        assertThrows(FifaConnectServiceBusException.class,
                () -> client.processPeekLockResponseMessage(response(201, new byte[0]), 201, "action", null, "{broken"));
    }

    @Test
    void onlyTheCauseChainIsSearchedForAnInnerException() {
        // The IllegalStateException sits two causes below the top exception.
        Exception nested = new RuntimeException(new IOException(new IllegalStateException("deep")));
        assertTrue(ExceptionExtensions.containsSpecificInnerException(nested, IllegalStateException.class));
        assertFalse(ExceptionExtensions.containsSpecificInnerException(nested, IllegalArgumentException.class));
        // The top exception itself is not checked, so a match at the top alone gives false.
        assertFalse(ExceptionExtensions.containsSpecificInnerException(new IllegalStateException(), IllegalStateException.class));
    }
}
