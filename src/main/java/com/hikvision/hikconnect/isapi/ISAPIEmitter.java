/*
 * create hands out a dynamic proxy that routes each interface call to call. buildRequest reads the
 * method's Endpoint and the annotated arguments into an ISApiRequest, and call writes the request
 * text. transfer then picks the v3 or the older pass-through and maps its failures, and the return
 * type's converter turns the answer into the result. The three fields are set once from the
 * Builder and shared by every proxy this emitter makes.
 */
package com.hikvision.hikconnect.isapi;

import com.hikvision.hikconnect.isapi.resp.TransferV2Response;
import com.hikvision.hikconnect.isapi.resp.TransferV3Response;
import com.hikvision.hikconnect.sdk.exception.BaseException;
import com.hikvision.hikconnect.sdk.pre.http.bean.BaseResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.URLEncoder;

/**
 * Makes implementations of ISAPI interfaces: each call of a method marked with {@link Endpoint}
 * becomes one ISAPI request text ("METHOD URL", the {@link HeaderGenerator}'s headers, the body),
 * tunnelled to the device through the cloud by the {@link HttpTransfer}; the device's answer is
 * converted to the method's return type by the {@link BodyConvert.Factory}.
 * <p>
 * A failed transfer is thrown as an {@link ISAPIException}; the converters' own exceptions (the
 * device's error answers) are thrown as they are, so the interface methods declare
 * {@code throws Exception} (Kotlin: {@code @Throws(Exception::class)}).
 */
public class ISAPIEmitter {

    /** The pass-through command code of an ISAPI request, used when a method has no {@link Command}. */
    private static final int ISAPI_COMMAND = 19713;

    private final BodyConvert.Factory convertFactory;
    private final HttpTransfer<?, ?> transfer;
    /**
     * May be null; then, and when an Endpoint sets requireHeader false, the request line ends with
     * a bare CRLF.
     */
    private final HeaderGenerator headerGenerator;

    private ISAPIEmitter(Builder builder) {
        this.convertFactory = builder.convertFactory;
        this.transfer = builder.transfer;
        this.headerGenerator = builder.headerGenerator;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> service) {
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // Methods declared by Object, such as toString, hashCode and equals, run on this
                // handler itself, so they never send a request.
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                // A proxy gets null args for a method without parameters; the empty array lets
                // buildRequest loop zero times, and it then fails for lack of a Serial parameter.
                return call(method, args == null ? new Object[0] : args);
            }
        };
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, handler);
    }

    private Object call(Method method, Object[] args) throws Exception {
        ISApiRequest request = buildRequest(method, args);

        // For GET, url /ISAPI/System/deviceInfo, no header and no body, the text is "GET
        // /ISAPI/System/deviceInfo" and a CRLF; a generated header is appended right after the
        // url, so it must begin with what completes the request line.
        StringBuilder message = new StringBuilder();
        message.append(request.getIsapiMethod()).append(' ').append(request.getUrl());
        String header = request.isRequireHeader() && headerGenerator != null
                ? headerGenerator.generateHeader(request) : null;
        message.append(header != null ? header : "\r\n");
        if (request.getBody() != null) {
            message.append(request.getBody());
        }

        // The request is sent before the return type is looked at, so a void method still reaches
        // the device and its answer is dropped.
        String answer = transfer(request, message.toString());

        Type returnType = method.getGenericReturnType();
        if (returnType == void.class) {
            return null;
        }
        // The generic return type is passed, so a converter sees type arguments such as a List's
        // element type.
        BodyConvert<String, ?> convert = convertFactory.deserializeConvert(returnType, request.getBodyType());
        if (convert == null) {
            throw new IllegalArgumentException("no converter for the answer of " + method.getName() + ": " + returnType);
        }
        // A null data field in the cloud's answer reaches the converter as an empty string.
        return convert.covert(answer == null ? "" : answer);
    }

    private String transfer(ISApiRequest request, String message) throws ISAPIException {
        try {
            // A channel number selects the v3 pass-through, which takes the command code as a
            // decimal string; without one the older pass-through gets it as an int.
            if (request.getChannelNo() != null) {
                TransferV3Response response = transfer.isapi(request.getDeviceSerial(),
                        String.valueOf(request.getCommand()), request.getChannelNo(), message);
                // A null answer is reported like a failed transfer, with code -1 and the request's
                // url in the message.
                if (response == null) {
                    throw new ISAPIException(-1, "no answer from " + request.getUrl(), null);
                }
                return response.data;
            }
            TransferV2Response response = transfer.isapi(request.getDeviceSerial(), request.getCommand(), message);
            if (response == null) {
                throw new ISAPIException(-1, "no answer from " + request.getUrl(), null);
            }
            return response.data;
        } catch (ISAPIException e) {
            throw e;
        } catch (BaseException e) {
            throw new ISAPIException(cloudCode(e), e.getMessage(), e);
        } catch (Exception e) {
            throw new ISAPIException(-1, e.getMessage(), e);
        }
    }

    /**
     * The cloud's own code of a refused transfer: the client has mapped it already (2003 to 102003),
     * and the ISAPIException's readers map it themselves, so the answer's code is taken.
     */
    private static int cloudCode(BaseException e) {
        // Only a YSNetSDKException whose code is at least 100000 is opened: code 102003 with a
        // BaseResp of resultCode 2003 yields 2003, while a lower code, another exception type or
        // another object class yields getErrorCode() unchanged.
        Object answer = e instanceof YSNetSDKException && e.getErrorCode() >= 100000 ? ((YSNetSDKException) e).getObject() : null;
        if (answer instanceof BaseResp) {
            return ((BaseResp) answer).resultCode;
        }
        if (answer instanceof BaseRespV3 && ((BaseRespV3) answer).meta != null) {
            return ((BaseRespV3) answer).meta.code;
        }
        return e.getErrorCode();
    }

    @SuppressWarnings("unchecked")
    private ISApiRequest buildRequest(Method method, Object[] args) throws Exception {
        Endpoint endpoint = method.getAnnotation(Endpoint.class);
        if (endpoint == null) {
            throw new IllegalArgumentException(method.getName() + " has no @Endpoint");
        }
        String url = endpoint.url();
        StringBuilder query = new StringBuilder();
        String deviceSerial = null;
        Integer channelNo = null;
        int command = ISAPI_COMMAND;
        String body = null;

        Type[] types = method.getGenericParameterTypes();
        Annotation[][] annotations = method.getParameterAnnotations();
        // Each argument is checked against every annotation on its parameter; unannotated
        // parameters are ignored, and for Serial, Channel, Command and Body a later parameter
        // overrides an earlier one.
        for (int i = 0; i < args.length; i++) {
            for (Annotation annotation : annotations[i]) {
                Object arg = args[i];
                if (annotation instanceof Serial) {
                    deviceSerial = String.valueOf(arg);
                } else if (annotation instanceof Channel) {
                    channelNo = ((Number) arg).intValue();
                } else if (annotation instanceof Command) {
                    command = ((Number) arg).intValue();
                } else if (annotation instanceof Path) {
                    // String.replace swaps every occurrence, so tracks/{id} with Path("id") 101
                    // becomes tracks/101; the value is URL-encoded, so a slash in it becomes %2F.
                    url = url.replace("{" + ((Path) annotation).value() + "}", encode(String.valueOf(arg)));
                } else if (annotation instanceof Query) {
                    if (arg != null) {
                        query.append(query.length() == 0 ? "" : "&")
                                .append(((Query) annotation).value()).append('=').append(encode(String.valueOf(arg)));
                    }
                } else if (annotation instanceof Body) {
                    // A null Body argument leaves the request without a body; the parameter's
                    // generic type and the Endpoint's format pick the converter.
                    if (arg != null) {
                        BodyConvert<Object, String> convert =
                                (BodyConvert<Object, String>) convertFactory.serializeConvert(types[i], endpoint.bodyType());
                        if (convert == null) {
                            throw new IllegalArgumentException("no converter for the body of " + method.getName() + ": " + types[i]);
                        }
                        body = convert.covert(arg);
                    }
                }
            }
        }
        // A method without a Serial parameter fails here, before anything is sent.
        if (deviceSerial == null) {
            throw new IllegalArgumentException(method.getName() + " has no @Serial parameter");
        }
        if (query.length() > 0) {
            // A url that already has a query, such as /ISAPI/X?format=json, gets &channel=1 rather
            // than a second question mark.
            url = url + (url.indexOf('?') < 0 ? "?" : "&") + query;
        }
        // Upper-casing lets an Endpoint give method = "get" and still send GET.
        return new ISApiRequest(deviceSerial, channelNo, command, endpoint.method().toUpperCase(), url, body,
                endpoint.bodyType(), endpoint.requireHeader());
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class Builder {

        private BodyConvert.Factory convertFactory;
        private HttpTransfer<?, ?> transfer;
        private HeaderGenerator headerGenerator;

        public Builder bodyConvertFactory(BodyConvert.Factory factory) {
            this.convertFactory = factory;
            return this;
        }

        public Builder withHttpTransfer(HttpTransfer<?, ?> transfer) {
            this.transfer = transfer;
            return this;
        }

        public Builder headerGenerator(HeaderGenerator headerGenerator) {
            this.headerGenerator = headerGenerator;
            return this;
        }

        public ISAPIEmitter build() {
            // The header generator is optional, but the emitter cannot convert or send without
            // these two.
            if (convertFactory == null || transfer == null) {
                throw new IllegalStateException("an ISAPIEmitter needs a body convert factory and an http transfer");
            }
            return new ISAPIEmitter(this);
        }
    }
}
