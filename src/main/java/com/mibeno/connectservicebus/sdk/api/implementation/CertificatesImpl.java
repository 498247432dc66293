package com.mibeno.connectservicebus.sdk.api.implementation;

import com.mibeno.connectservicebus.sdk.api.Certificates;
import com.microsoft.rest.ServiceCallback;
import com.microsoft.rest.ServiceFuture;
import com.microsoft.rest.ServiceResponse;

import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import rx.Observable;

/**
 * An instance of this class provides access to all the operations defined in Certificates.
 * Upload answers 200; download answers 200 with the certificate as a byte[] body.
 */
public class CertificatesImpl implements Certificates {
    /** The Retrofit service to perform REST calls. */
    private final CertificatesService service;
    /** The service client containing this operation class. */
    private final FIFAConnectServiceBusV3Impl client;

    /**
     * Initializes an instance of CertificatesImpl.
     *
     * @param retrofit the Retrofit instance built from a Retrofit Builder.
     * @param client the instance of the service client containing this operation class.
     */
    public CertificatesImpl(Retrofit retrofit, FIFAConnectServiceBusV3Impl client) {
        this.service = retrofit.create(CertificatesService.class);
        this.client = client;
    }

    /**
     * The routes of the Certificates operations, relative to the base URL.
     */
    interface CertificatesService {
        @PUT("certificates")
        Observable<Response<ResponseBody>> upload(@Body RequestBody body);

        @GET("certificates/{queueIdentifier}")
        Observable<Response<ResponseBody>> downloadByQueueidentifier(@Path("queueIdentifier") String queueIdentifier);
    }

    @Override
    public Object upload(byte[] body) {
        return uploadWithServiceResponseAsync(body).toBlocking().single().body();
    }

    @Override
    public ServiceFuture<Object> uploadAsync(byte[] body, final ServiceCallback<Object> serviceCallback) {
        return ServiceFuture.fromResponse(uploadWithServiceResponseAsync(body), serviceCallback);
    }

    @Override
    public Observable<Object> uploadAsync(byte[] body) {
        return uploadWithServiceResponseAsync(body).map(ServiceResponse::body);
    }

    @Override
    public Observable<ServiceResponse<Object>> uploadWithServiceResponseAsync(byte[] body) {
        RequestBody content = RequestBody.create(body, MediaType.get("application/octet-stream"));
        return ServiceResponses.build(service.upload(content),
                response -> ServiceResponses.builder(client, 200, Void.class).build(response));
    }

    @Override
    public Object downloadByQueueidentifier(String queueIdentifier) {
        return downloadByQueueidentifierWithServiceResponseAsync(queueIdentifier).toBlocking().single().body();
    }

    @Override
    public ServiceFuture<Object> downloadByQueueidentifierAsync(String queueIdentifier, final ServiceCallback<Object> serviceCallback) {
        return ServiceFuture.fromResponse(downloadByQueueidentifierWithServiceResponseAsync(queueIdentifier), serviceCallback);
    }

    @Override
    public Observable<Object> downloadByQueueidentifierAsync(String queueIdentifier) {
        return downloadByQueueidentifierWithServiceResponseAsync(queueIdentifier).map(ServiceResponse::body);
    }

    @Override
    public Observable<ServiceResponse<Object>> downloadByQueueidentifierWithServiceResponseAsync(String queueIdentifier) {
        return ServiceResponses.build(service.downloadByQueueidentifier(queueIdentifier),
                response -> ServiceResponses.readContent(ServiceResponses.builder(client, 200, InputStream.class).build(response)));
    }
}
