/*
 * Part of the server stand-in: the member's passenger list, adding, editing and deleting.
 */
package ctrip.business.sotp.server;

import ctrip.android.flight.business.common.FlightCommonPassengerDeleteRequest;
import ctrip.android.flight.business.common.FlightCommonPassengerDeleteResponse;
import ctrip.android.flight.business.common.FlightCommonPassengerSaveRequest;
import ctrip.android.flight.business.common.FlightCommonPassengerSaveResponse;
import ctrip.android.flight.business.common.FlightCommonPassengerSearchRequest;
import ctrip.android.flight.business.common.FlightCommonPassengerSearchResponse;
import ctrip.android.flight.business.common.model.FlightCommonPassengerSaveInfomationModel;
import ctrip.android.flight.business.common.model.FlightCommonPassengerSearchInfomationModel;
import ctrip.android.flight.business.common.model.FlightCommonPassengerVerifyInformationModel;
import ctrip.android.flight.business.common.model.FlightMemberUserHistoryInformationModel;
import ctrip.android.flight.business.common.model.FlightMemberUserIDCardSaveInformationModel;
import ctrip.android.flight.business.common.model.FlightMemberUserIDCardSaveRequestInformationModel;
import ctrip.android.flight.business.common.model.FlightParameterInformationModel;
import ctrip.android.flight.business.common.model.FlightSavePassengerInfomationModel;
import ctrip.foundation.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PassengerService {
    private final PassengerStore store;
    private final PinyinService pinyin;

    PassengerService(PassengerStore store, PinyinService pinyin) {
        this.store = store;
        this.pinyin = pinyin;
    }

    /**
     * A page of the passengers, latest changed first. Pages count from 1; 0 or less means the
     * first page; a page past the last fails with 90004 (an empty list still has its page 1).
     */
    FlightCommonPassengerSearchResponse search(FlightCommonPassengerSearchRequest request) throws ServerException {
        List<FlightCommonPassengerSearchInfomationModel> all = store.list();
        int pageSize = request.pageSize > 0 ? request.pageSize : Math.max(all.size(), 1);
        int totalPage = (all.size() + pageSize - 1) / pageSize;
        int pageIndex = Math.max(request.pageIndex, 1);
        if (pageIndex > Math.max(totalPage, 1)) {
            throw new ServerException(ServerException.LAST_PAGE, "当前已是最后一页");
        }
        FlightCommonPassengerSearchResponse response = new FlightCommonPassengerSearchResponse();
        response.pageIndex = pageIndex;
        response.totalPage = totalPage;
        response.selfInfoId = store.getSelfInfoId();
        int from = (pageIndex - 1) * pageSize;
        response.commonPassengerInfoList.addAll(all.subList(from, Math.min(from + pageSize, all.size())));
        return response;
    }

    /**
     * Adds (parameter 4 "0") or edits (parameter 4 "1") each passenger sent.
     * - With parameter 7 "True" the data is checked first: a card already held by another of the
     *   member's passengers gives a verifyType 4 finding, and that passenger is not saved.
     * - An edit of an unknown passenger fails with 90001.
     * - An edit that changes the name of a passenger who has orders keeps the old passenger and
     *   saves the edited one as a new passenger (a new infoId).
     * - Cards of type 0 are dropped; the frequent-flyer cards are replaced only with parameter 5
     *   "1" (an edit without it keeps the stored ones).
     * - Each save puts a history entry (business line of parameter 1, editType 1 added, 2 changed)
     *   in front of the passenger's history.
     * - With parameter 8 "True" the passenger becomes the member himself.
     */
    FlightCommonPassengerSaveResponse save(FlightCommonPassengerSaveRequest request) throws ServerException {
        Map<Integer, String> parameters = new HashMap<>();
        for (FlightParameterInformationModel parameter : request.parameterPairList) {
            parameters.put(parameter.keyType, parameter.value);
        }
        boolean isEdit = "1".equals(parameters.get(4));
        boolean checkFirst = "True".equalsIgnoreCase(parameters.get(7));
        boolean linkSelf = "True".equalsIgnoreCase(parameters.get(8));
        boolean saveFfpCards = "1".equals(parameters.get(5));
        String bizType = parameters.get(1) != null ? parameters.get(1) : (request.sourceType == 2 ? "INT" : "FLT");

        FlightCommonPassengerSaveResponse response = new FlightCommonPassengerSaveResponse();
        for (FlightCommonPassengerSaveInfomationModel item : request.flightCommonPassengerInfoItemList) {
            FlightCommonPassengerSearchInfomationModel stored = null;
            if (isEdit) {
                stored = store.get(item.infoId);
                if (stored == null) {
                    throw new ServerException(ServerException.PASSENGER_NOT_FOUND, "乘机人不存在");
                }
            }
            if (checkFirst) {
                FlightCommonPassengerVerifyInformationModel finding = findSameCard(item);
                if (finding != null) {
                    FlightSavePassengerInfomationModel result = new FlightSavePassengerInfomationModel();
                    result.verifyInforList.add(finding);
                    response.commonPassengerInfoSaveList.add(result);
                    continue;
                }
            }
            FlightCommonPassengerSearchInfomationModel passenger = CtripServer.transfer(item, FlightCommonPassengerSearchInfomationModel.class);
            passenger.memberUserIDCardInfoSaveList = new ArrayList<>();
            for (FlightMemberUserIDCardSaveRequestInformationModel card : item.memberUserIDCardInfoSaveList) {
                if (card.iDCardType != 0) {
                    passenger.memberUserIDCardInfoSaveList.add(CtripServer.transfer(card, FlightMemberUserIDCardSaveInformationModel.class));
                }
            }
            if (!saveFfpCards) {
                passenger.memberUserFFPInfoList = new ArrayList<>();
                if (stored != null) {
                    passenger.memberUserFFPInfoList.addAll(stored.memberUserFFPInfoList);
                }
            }
            boolean asNew = stored == null || (!isEmpty(stored.hasOrder) && isNameChanged(stored, item));
            passenger.infoId = asNew ? store.newInfoId() : stored.infoId;
            passenger.hasOrder = asNew ? "" : stored.hasOrder;
            passenger.memberUserHistoryInfoList = new ArrayList<>();
            passenger.memberUserHistoryInfoList.add(historyEntry(bizType, asNew ? 1 : 2));
            if (!asNew) {
                passenger.memberUserHistoryInfoList.addAll(stored.memberUserHistoryInfoList);
            }
            passenger.pinYin = pinyin.spellForSearch(passenger.nameCN);
            String initialSource = !isEmpty(passenger.pinYin) ? passenger.pinYin : passenger.eNLastName;
            passenger.firstLetter = isEmpty(initialSource) ? "" : initialSource.substring(0, 1).toUpperCase();
            store.put(passenger);
            if (linkSelf) {
                store.setSelfInfoId(passenger.infoId);
            }
            response.commonPassengerInfoSaveList.add(CtripServer.transfer(passenger, FlightSavePassengerInfomationModel.class));
        }
        return response;
    }

    FlightCommonPassengerDeleteResponse delete(FlightCommonPassengerDeleteRequest request) throws ServerException {
        if (store.remove(request.infoId) == null) {
            throw new ServerException(ServerException.PASSENGER_NOT_FOUND, "乘机人不存在");
        }
        return new FlightCommonPassengerDeleteResponse();
    }

    /** A finding when another stored passenger holds one of the cards sent, else null. */
    private FlightCommonPassengerVerifyInformationModel findSameCard(FlightCommonPassengerSaveInfomationModel item) {
        for (FlightMemberUserIDCardSaveRequestInformationModel card : item.memberUserIDCardInfoSaveList) {
            if (card.iDCardType == 0 || isEmpty(card.iDCardNo)) {
                continue;
            }
            for (FlightCommonPassengerSearchInfomationModel other : store.list()) {
                if (other.infoId == item.infoId) {
                    continue;
                }
                for (FlightMemberUserIDCardSaveInformationModel otherCard : other.memberUserIDCardInfoSaveList) {
                    if (otherCard.iDCardType == card.iDCardType && card.iDCardNo.equalsIgnoreCase(otherCard.iDCardNo)) {
                        FlightCommonPassengerVerifyInformationModel finding = new FlightCommonPassengerVerifyInformationModel();
                        finding.verifyType = 4;
                        finding.message = "该证件号码已被常用乘机人“" + displayName(other) + "”使用，请确认信息是否正确";
                        return finding;
                    }
                }
            }
        }
        return null;
    }

    private static boolean isNameChanged(FlightCommonPassengerSearchInfomationModel stored, FlightCommonPassengerSaveInfomationModel item) {
        return !same(stored.nameCN, item.nameCN) || !same(stored.eNLastName, item.eNLastName)
                || !same(stored.eNFirstName, item.eNFirstName) || !same(stored.eNMiddleName, item.eNMiddleName);
    }

    private static boolean same(String a, String b) {
        return (a == null ? "" : a.trim()).equalsIgnoreCase(b == null ? "" : b.trim());
    }

    private static String displayName(FlightCommonPassengerSearchInfomationModel passenger) {
        if (!isEmpty(passenger.nameCN)) {
            return passenger.nameCN;
        }
        return (passenger.eNLastName + "/" + passenger.eNFirstName + " " + passenger.eNMiddleName).trim();
    }

    private static FlightMemberUserHistoryInformationModel historyEntry(String bizType, int editType) {
        FlightMemberUserHistoryInformationModel entry = new FlightMemberUserHistoryInformationModel();
        entry.bizType = bizType;
        entry.editType = editType;
        entry.dataChangeLastTime = DateUtil.getCurrentTime();
        return entry;
    }

    private static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }
}
