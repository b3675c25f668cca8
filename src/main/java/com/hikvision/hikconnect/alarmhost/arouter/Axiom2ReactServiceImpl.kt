/*
 * Deletes cloud users on an Axiom2 panel through an ISAPI call that returns its reply directly,
 * then flattens the outcome into an Axiom2ReactResponse. sendAxiom2Request first builds the delete
 * request from whichever selector is given. It then maps a normal reply, a BaseAxiomException, an
 * ISAPIException or any other exception to status and result codes, treating some panel exceptions
 * as success.
 */
package com.hikvision.hikconnect.alarmhost.arouter

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.hikvision.hikconnect.alarmhost.axiom2.http.Api
import com.hikvision.hikconnect.alarmhost.axiom2.http.BaseAxiomException
import com.hikvision.hikconnect.alarmhost.axiom2.http.ISAPIFactory
import com.hikvision.hikconnect.axiom2.http.bean.DeleteCloudUserReq
import com.hikvision.hikconnect.axiom2.http.bean.StatusListItem
import com.hikvision.hikconnect.isapi.ISAPIException
import com.hikvision.hikconnect.sdk.arouter.Axiom2ReactService
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.Axiom2ReactResponse

@Route(path = "/alarmHost/axiom2React")
class Axiom2ReactServiceImpl: Axiom2ReactService {
    override fun init(context: Context?) {
    }

    /**
     * Only the first non-null selector, in the order userName, userTypes, phoneNo, mail, is used;
     * for example userName "a" with phoneNo "p" sends mode username and drops the phone. If all
     * four are null, patchDelete is sent with no mode or list.
     */
    override fun sendAxiom2Request(sessionId: String, userName: String?, userTypes: Array<String>?, phoneNo: String?, mail: String?): Axiom2ReactResponse {
        val api = ISAPIFactory.emitter().create(Api::class.java)
        val req = DeleteCloudUserReq()
        req.patchDelete = DeleteCloudUserReq.PatchDelete()
        if(userName != null) {
            req.patchDelete?.mode = "username"
            val item = DeleteCloudUserReq.UserNameInfo()
            item.userName = userName
            req.patchDelete?.userNameList = arrayListOf(item)
        } else if(userTypes != null) {
            req.patchDelete?.mode = "userType"
            val userTypeList = ArrayList<DeleteCloudUserReq.UserTypeInfo>()
            // The list is attached before it is filled, so an empty userTypes array still sends
            // mode userType with an empty list.
            req.patchDelete?.userTypeList = userTypeList
            for (i in userTypes.indices) {
                val item = DeleteCloudUserReq.UserTypeInfo()
                item.userType = userTypes[i]
                userTypeList.add(item)
            }
        } else if(phoneNo != null) {
            req.patchDelete?.mode = "phoneNo"
            val item = DeleteCloudUserReq.PhoneNoInfo()
            item.phoneNo = phoneNo
            req.patchDelete?.PhoneNoList = arrayListOf(item)
        } else if (mail != null) {
            req.patchDelete?.mode = "email"
            val item = DeleteCloudUserReq.EmailNoInfo()
            item.email = mail
            req.patchDelete?.EmailNoList = arrayListOf(item)
        }
        val response = Axiom2ReactResponse()
        try{
            val resp = api.deleteCloudUser(sessionId, req)
            // resultCode 0 marks that the call returned, and the status fields are copied from the
            // panel's reply as is.
            response.resultCode = 0
            response.statusCode = resp.statusCode
            response.errorMsg = resp.errorMsg
            response.statusString = resp.statusString
            response.subStatusCode = resp.subStatusCode
            return response
        } catch (e: BaseAxiomException) {
            // Status 8 with allSuccess arrives as an exception but is reported as statusCode 1.
            if(e.statusCode == 8 && e.subStatusCode == "allSuccess") {
                response.statusCode = 1
                response.errorMsg = e.msg
                response.subStatusCode = e.subStatusCode
                return response
            }
            if(e.statusCode == 8 && e.subStatusCode == "allFailed") {
                // 全部失败时，若只是用户不存在，也按成功处理
                var res: StatusListItem? = null
                // find returns the first entry that is not userInexistence, so a null result,
                // including from an empty StatusList, means every entry was userInexistence; a
                // missing StatusList falls through to failure.
                if(e.additionalErr?.StatusList != null) {
                    res = e.additionalErr?.StatusList?.find {
                        it.Status.subStatusCode != "userInexistence"
                    }
                    if(res == null) {
                        response.statusCode = 1
                        response.errorMsg = e.msg
                        response.subStatusCode = e.subStatusCode
                        return response
                    }
                }
            }
            // Any other panel error, and allFailed with a real failure, gives statusCode 0 with
            // the panel's errorCode; resultCode is not assigned on this path.
            response.statusCode = 0
            response.errorCode = e.errorCode
            response.errorMsg = e.msg
            return response
        } catch (ie: ISAPIException) {
            // An ISAPI failure is the only path that sets resultCode to -1.
            response.resultCode = -1
            response.statusCode = 0
        } catch (e: Exception) {
            // Any other exception sets only statusCode 0, leaving errorMsg and resultCode
            // unassigned.
            response.statusCode = 0
        }
        return response
    }
}
