package com.pelmedor.gold.service;

import com.jh.common.bean.ContextDTO.UnInitiateException;
import com.pelmedor.gold.dto.BalanceAndRate;
import com.pelmedor.gold.dto.BalanceAndRateDto;
import com.pelmedor.gold.dto.ChangePasswordDto;
import com.pelmedor.gold.dto.ChangePasswordRspDto;
import com.pelmedor.gold.dto.GoldAcountDto;
import com.pelmedor.gold.dto.GoldAcountReqDto;
import com.pelmedor.gold.dto.GoldSummaryDTO;
import com.pelmedor.gold.dto.ReturnInfoDTO;
import com.pelmedor.gold.dto.RotateGoldDto;
import com.pelmedor.gold.dto.RotateTransApplyResDto;
import com.pelmedor.gold.dto.RotateTransDto;
import com.pelmedor.gold.dto.UserIncomeDTO;
import com.pelmedor.gold.dto.WithdrawAccountDTO;
import com.pelmedor.gold.dto.WithdrawDTO;

import java.util.List;

/**
 * 金币服务的请求接口
 */
public interface IGoldRequestServer {
	/** 获取收入排行榜列表 */
	public List<UserIncomeDTO> getUserRankInfos(int count, int fromIndex);

	/** 获取详细信息 */
	public GoldSummaryDTO getGoldSummary(String userId);

	/** 余额和汇率 */
	public BalanceAndRate GetBalanceAndRate(BalanceAndRateDto bankName);

	/** 获取银行账号列表 */
	public List<WithdrawAccountDTO> getAcountList(String userId);

	/** 提交新的银行账号 */
	public ReturnInfoDTO submitAddAcount(String userId, String bankName, String acountNum, String acountName) throws Exception;

	/** 删除账号 */
	public boolean submitDeleteAcount(String userId, String acountNum);

	/** 是否设置过交易密码 */
	public boolean isHasTransCode(String userId) throws Exception;

	/** 创建交易密码 */
	public boolean setTransCode(String userId, String newcode) throws Exception;

	/** 提交金币提现申请 */
	public ReturnInfoDTO submitTransApply(WithdrawDTO applyDto) throws Exception;

	/** 交易记录 */
	public List<GoldAcountDto> GetGoldAcountList(GoldAcountReqDto reqDto) throws Exception;

	/** 充值选项 */
	public List<RotateGoldDto> GetRotateGoldList(String userid) throws Exception;

	/** 转账 */
	public RotateTransApplyResDto SubmitRotateTransApply(RotateTransDto transDto) throws Exception;

	/** 修改交易密码 */
	public ChangePasswordDto ChangePassword(ChangePasswordRspDto rspDto) throws Exception;

	/** 充值(不经支付) */
	public String chargeNoPay(String userId, int money) throws UnInitiateException;
}
