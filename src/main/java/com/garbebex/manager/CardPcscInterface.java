package com.garbebex.manager;

/**
 * Failures come back as null or "" rather than exceptions.
 */
public interface CardPcscInterface
{

	/*
	 * 得到读卡器列表
	 * @return 读卡器列表
	 */
	public String[] getReaderList();

	/*
	 * 连接读卡器
	 * @param reader 读卡器名称
	 * @return 成功/失败
	 */
	public boolean connectReader(String reader);
	
	/* 
	 * 连接读卡器
	 */
	public int connectReaderModel(String reader);

	/*
	 * 复位指令
	 */
	public byte[] resetCard();

	/*
	 * 向卡发送指令
	 * @param CLA 字节显示此消息的指令类
	 * @param INS 字节显示指令
	 * @param P1 字节显示此指令的参数
	 * @param P2 字节显示此指令的参数
	 * @param data 指令数据
	 * @param LE 期望响应数据的最大长度
	 * @return 发送结果
	 */

	public String SendApdu(int CLA, int INS, int P1, int P2, byte[] data, int LE);

	/**
	 * data is a whole encoded APDU; the result is the response hex, status word last.
	 */
	public String SendApdu(byte[] data);

	/*
	 * 中断读卡器连接
	 */
	public void disConnectReader();
	
	/*
	 * 中断读卡器连接，reset 指定是否复位卡
	 */
	public void disConnectReader(Boolean reset);

}
