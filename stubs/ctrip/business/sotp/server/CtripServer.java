/*
 * The server stand-in behind the host's network layer (CtripServerManager.getTargetNow calls
 * execute; nothing goes to the network). It picks the service by the class of the request bean:
 *   FlightCommonPassengerSearchRequest        list a page of the member's passengers
 *   FlightCommonPassengerSaveRequest          add or edit passengers
 *   FlightCommonPassengerDeleteRequest        delete a passenger
 *   PinYinCheckRequest                        are these name parts pinyin
 *   FlightPassengerNameToPinYinRequest        spell a Chinese name in pinyin
 *   FlightPassengerQualificationCheckRequest  frequent-flyer qualification of passengers
 * Beans cross as JSON both ways (as on the wire), so the server never shares an object with the
 * app. Answers are computed from the request and from PassengerStore.
 */
package ctrip.business.sotp.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import ctrip.android.flight.business.common.FlightCommonPassengerDeleteRequest;
import ctrip.android.flight.business.common.FlightCommonPassengerSaveRequest;
import ctrip.android.flight.business.common.FlightCommonPassengerSearchRequest;
import ctrip.android.flight.business.common.FlightPassengerNameToPinYinRequest;
import ctrip.android.flight.business.common.FlightPassengerQualificationCheckRequest;
import ctrip.android.flight.business.common.PinYinCheckRequest;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;

import java.util.HashMap;
import java.util.Map;

public class CtripServer {
    private static final CtripServer instance = new CtripServer();

    private interface Service<Q> {
        Object handle(Q request) throws ServerException;
    }

    private final Map<Class<?>, Service<?>> services = new HashMap<>();

    private CtripServer() {
        final PassengerStore store = PassengerStore.getInstance();
        final PinyinService pinyinService = new PinyinService();
        final PassengerService passengerService = new PassengerService(store, pinyinService);
        final QualificationService qualificationService = new QualificationService(store);
        register(FlightCommonPassengerSearchRequest.class, passengerService::search);
        register(FlightCommonPassengerSaveRequest.class, passengerService::save);
        register(FlightCommonPassengerDeleteRequest.class, passengerService::delete);
        register(PinYinCheckRequest.class, pinyinService::check);
        register(FlightPassengerNameToPinYinRequest.class, pinyinService::translate);
        register(FlightPassengerQualificationCheckRequest.class, qualificationService::check);
    }

    private <Q> void register(Class<Q> requestClass, Service<Q> service) {
        services.put(requestClass, service);
    }

    public static CtripServer getInstance() {
        return instance;
    }

    @SuppressWarnings("unchecked")
    public BusinessResponseEntity execute(BusinessRequestEntity requestEntity) {
        Object bean = requestEntity == null ? null : requestEntity.getRequestBean();
        Service<Object> service = bean == null ? null : (Service<Object>) services.get(bean.getClass());
        if (service == null) {
            return BusinessResponseEntity.fail(ServerException.UNKNOWN_SERVICE, "不支持的服务");
        }
        try {
            Object response = service.handle(transfer(bean, bean.getClass()));
            return BusinessResponseEntity.success(transfer(response, response.getClass()));
        } catch (ServerException e) {
            return BusinessResponseEntity.fail(e.getErrorCode(), e.getMessage());
        }
    }

    /** A copy of a bean made through its JSON form, as if it had crossed the wire. */
    static <T> T transfer(Object bean, Class<T> type) {
        return JSON.parseObject(JSON.toJSONString(bean, SerializerFeature.DisableCircularReferenceDetect), type);
    }
}
