/*
 * Holds the app's single order state: the current order, its driver, car and fee details, an order
 * map keyed by order id, and the fee strategies per car type. The *Deal methods move the app
 * through the ride stages: searching for a car, car assigned, passenger on board, paying, and
 * finished. Each one sets appStatus and the matching fields, then writes the same status code and
 * details into the current order's entry in allOrders. recovery() maps those stored status codes
 * back to an AppStatus. The build* methods format Chinese fee and arrival texts from the fee
 * strategies, the stored retainer fee and the values passed in.
 */
package net.dorlevik.etrip.service;

import android.content.Context;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.enums.AppStatus;
import net.dorlevik.etrip.utils.StringUtil;
import net.dorlevik.etrip.vo.CarInfo;
import net.dorlevik.etrip.vo.CurrentOrder;
import net.dorlevik.etrip.vo.DispatchInfo;
import net.dorlevik.etrip.vo.DriverInfo;
import net.dorlevik.etrip.vo.FeeInfo;
import net.dorlevik.etrip.vo.FeeStrategy;
import net.dorlevik.etrip.vo.FutureOrder;

/**
 * 所有订单的管理器
 */
public class OrderManager {

	/**
	 * 即时订单
	 */
	public static final int REAL_TIME_ORDER = 0;
	/**
	 * 预约订单
	 */
	public static final int APPOINTMENT_ORDER = 1;
	
	/**
	 *包车订单
	 */
	public static final int CHARTER_ORDER= 2;
	
	/**
	 * 接人服务
	 */
	public static final int PICK_UP_ORDER= 3;
	
	/**
	 * 送人服务
	 */
	public static final int DROP_OFF_ORDER= 4;

	
	/**
	 * Created on the first getInstance() call; every later call returns the same object, so all
	 * callers share its state.
	 */
	private static OrderManager instance;

	private OrderManager() {
	}

	/**
	 * Creates the instance lazily on first use.
	 */
	public static OrderManager getInstance() {
		if (instance == null) {
			instance = new OrderManager();
		}
		return instance;
	}

	/**
	 * Starts at DEFAULT and returns to DEFAULT through resetOrder() or deleteOrder().
	 */
	private AppStatus appStatus = AppStatus.DEFAULT;
	// 当前订单
	private CurrentOrder currentOrder;
	// 我的司机信息
	private DriverInfo myDriverInfo;
	// 我的车辆信息
	private CarInfo myCarInfo;
	// 我的下单返回信息
	private DispatchInfo myDispatchInfo;
	// 我的订单费用信息
	private FeeInfo myFeeInfo;
	
	/**
	 * One entry per car type; the build* methods and retainer-fee lookups search it by matching
	 * getCarType().
	 */
	private List<FeeStrategy> feeStrategies;

	/**
	 * Read only by the three-argument buildCostInfo, unlike the per-car-type retainer fees in
	 * feeStrategies.
	 */
	private Float retainerFee;
	
	/**
	 * Must be set through setAllOrders before the *Deal methods, addOrder, deleteOrder or the
	 * status accessors run, since each of them dereferences it.
	 */
	private Map<Long, FutureOrder> allOrders;
	
	private double tipNum;
	
	/**
	 * 从数据恢复当前订单状态
	 * 
	 * @return
	 */
	public AppStatus recovery() {
		// With no current order there is nothing to recover, so the status held in memory is
		// returned as it is.
		if (this.currentOrder == null) {
			return this.appStatus;
		}

		// These codes are the ones the *Deal methods write: 2 for searching, 8 for car assigned,
		// 20 for on board, 24 for paying and 9 for finished; code 3 is also treated as searching.
		// Any other code leaves appStatus unchanged.
		switch (this.currentOrder.getOrderStatus()) {
		case 3:
		case 2:
			appStatus = AppStatus.COMMON_SEARCHING_FOR_CAR;
			break;
		case 8:
			appStatus = AppStatus.CAR_BIDDED;
			break;
		case 20:
			appStatus = AppStatus.GET_ON;
			break;
		case 9:
			appStatus = AppStatus.FINISH;
			break;
		case 24:
			appStatus = AppStatus.PAYING;
			break;
		}
		return this.appStatus;
	}

	/**
	 * 正在找车
	 */
	public void lookingCarDeal() {
		appStatus = AppStatus.COMMON_SEARCHING_FOR_CAR;
		// Like the other *Deal methods, this needs a non-null currentOrder. The map update is
		// skipped if the order is not in allOrders.
		setOrderStatus(currentOrder.getOrderId(), 2);
	}

	/**
	 * 车辆已派遣
	 * 
	 * @param carInfo
	 * @param driverInfo
	 */
	public void dispatchedDeal(CarInfo carInfo, DriverInfo driverInfo) {
		myCarInfo = carInfo;
		myDriverInfo = driverInfo;
		appStatus = AppStatus.CAR_BIDDED;
		// Copies the new car and driver into the current order's map entry so it matches the
		// in-memory fields.
		setDriverCarInfo(carInfo, driverInfo);
		setOrderStatus(currentOrder.getOrderId(), 8);
	}

	/**
	 * 客人已上车
	 * 
	 * @param carInfo
	 * @param driverInfo
	 * @param feeInfo
	 */
	public void customerGotonDeal(CarInfo carInfo, DriverInfo driverInfo, FeeInfo feeInfo) {
		myFeeInfo = feeInfo;
		myCarInfo = carInfo;
		myDriverInfo = driverInfo;
		appStatus = AppStatus.GET_ON;
		setOrderStatus(currentOrder.getOrderId(), 20);
		setDriverCarInfo(carInfo, driverInfo);
		this.setFeeInfo(feeInfo);
	}

	/**
	 * 客人下车，等待付款
	 * 
	 * @param carInfo
	 * @param driverInfo
	 * @param feeInfo
	 */
	public void payingDeal(CarInfo carInfo, DriverInfo driverInfo, FeeInfo feeInfo) {
		myFeeInfo = feeInfo;
		myCarInfo = carInfo;
		myDriverInfo = driverInfo;
		appStatus = AppStatus.PAYING;
		setOrderStatus(currentOrder.getOrderId(), 24);
		setDriverCarInfo(carInfo, driverInfo);
		this.setFeeInfo(feeInfo);
	}

	/**
	 * 订单结束
	 * 
	 * @param carInfo
	 * @param driverInfo
	 * @param feeInfo
	 */
	public void finishDeal(CarInfo carInfo, DriverInfo driverInfo, FeeInfo feeInfo) {
		myFeeInfo = feeInfo;
		myCarInfo = carInfo;
		myDriverInfo = driverInfo;
		appStatus = AppStatus.FINISH;
		setDriverCarInfo(carInfo, driverInfo);
		setOrderStatus(currentOrder.getOrderId(), 9);
		this.setFeeInfo(feeInfo);
	}

	
	/**
	 * Clears the whole ride state, including the current order; the fee strategies, retainerFee,
	 * tipNum and allOrders are kept.
	 */
	public void resetOrder() {
		// 初始化状态
		appStatus = AppStatus.DEFAULT;
		this.currentOrder = null;
		this.myDispatchInfo = null;
		this.myCarInfo = null;
		this.myDriverInfo = null;
		this.myFeeInfo = null;
	}

	
	/**
	 * Clears the same state as resetOrder() but keeps currentOrder, so recovery() can still read
	 * its status.
	 */
	public void resetOrder(int orderType) {
		// 初始化状态，保留当前订单
		appStatus = AppStatus.DEFAULT;
		this.myDispatchInfo = null;
		this.myCarInfo = null;
		this.myDriverInfo = null;
		this.myFeeInfo = null;
	}
	public CurrentOrder getCurrentOrder() {
		return currentOrder;
	}

	public void setCurrentOrder(CurrentOrder currentOrder) {
		this.currentOrder = currentOrder;
	}

	public DriverInfo getMyDriverInfo() {
		return myDriverInfo;
	}

	public CarInfo getMyCarInfo() {
		return myCarInfo;
	}

	public FeeInfo getMyFeeInfo() {
		return myFeeInfo;
	}

	public void setMyFeeInfo(FeeInfo myFeeInfo) {
		this.myFeeInfo = myFeeInfo;
	}

	public DispatchInfo getMyDispatchInfo() {
		return myDispatchInfo;
	}

	public List<FeeStrategy> getFeeStrategies() {
		return feeStrategies;
	}

	public void setFeeStrategies(List<FeeStrategy> feeStrategies) {
		this.feeStrategies = feeStrategies;
	}

	public AppStatus getAppStatus() {
		return appStatus;
	}

	public void setAppStatus(AppStatus appStatus) {
		this.appStatus = appStatus;
	}

	public void setMyDriverInfo(DriverInfo myDriverInfo) {
		this.myDriverInfo = myDriverInfo;
	}

	public void setMyCarInfo(CarInfo myCarInfo) {
		this.myCarInfo = myCarInfo;
	}

	public Float getRetainerFee() {
		return retainerFee;
	}

	public void setRetainerFee(Float retainerFee) {
		this.retainerFee = retainerFee;
	}

	public Map<Long, FutureOrder> getAllOrders() {
		return allOrders;
	}

	public void setAllOrders(Map<Long, FutureOrder> allOrders) {
		this.allOrders = allOrders;
	}
	
	public void addOrder(FutureOrder order) {
		// Keyed by the order id inside the order info; adding an id that is already present
		// replaces the earlier entry.
		allOrders.put(order.getOrderInfo().getOrderId(), order);
	}

	public void deleteOrder(Long orderId) {
		if (allOrders.containsKey(orderId)) {
			allOrders.remove(orderId);
		}
	}
	
	/**
	 * Does nothing when the id is not in the map, so status updates for orders that were never
	 * added are dropped.
	 */
	public void setOrderStatus(long orderId, int status) {
		if (!allOrders.containsKey(orderId)) {
			return;
		}
		allOrders.get(orderId).getOrderInfo().setOrderStatus(status);
	}
	
	public Integer getOrderStatus(int orderId) {
		// 订单表的键为 Long
		Long key = (long) orderId;
		if (!allOrders.containsKey(key)) {
			return null;
		}
		return allOrders.get(key).getOrderInfo().getOrderStatus();
	}
	
	/**
	 * Writes to the entry for the current order's id, and does nothing when that order is not in
	 * the map.
	 */
	private void setDriverCarInfo(CarInfo carInfo, DriverInfo driverInfo) {
		Long orderId = currentOrder.getOrderId();
		if (!allOrders.containsKey(orderId)) {
			return;
		}
		allOrders.get(orderId).setCarInfo(carInfo);
		allOrders.get(orderId).setDriverInfo(driverInfo);
	}
	
	private void setFeeInfo(FeeInfo feeInfo) {
		Long orderId = currentOrder.getOrderId();
		if (!allOrders.containsKey(orderId)) {
			return;
		}
		allOrders.get(orderId).setFeeInfo(feeInfo);
	}

	public double getTipNum() {
		return tipNum;
	}

	public void setTipNum(double tipNum) {
		this.tipNum = tipNum;
	}
	
	/**
	 * Removes the map entry before resetOrder() clears currentOrder, because the id is read from
	 * currentOrder.
	 */
	public void deleteOrder() {
		appStatus = AppStatus.DEFAULT;
		deleteOrder(currentOrder.getOrderId());
		resetOrder();
	}

	/**
	 * 租金
	 * 
	 * @return
	 */
	public StringBuilder buildRentalCost(int carType) {
		// Returns an empty builder when strategies are null or no car type matches; otherwise it
		// returns after the first match.
		StringBuilder sb = new StringBuilder();
		DecimalFormat df1 = new DecimalFormat("0");
		// Per-minute overtime price is unitPrice times timePrice, for example 2.5 × 0.4 shown as
		// "1.00".
		DecimalFormat df2 = new DecimalFormat("0.00");
		if (feeStrategies != null) {
			for (FeeStrategy fs : feeStrategies) {
				if (fs.getCarType() == carType) {
					return sb
							.append(df1.format(fs.getStartPrice())) // 起租价格
							.append("元/台，").append("限时")
							.append(fs.getFreeWait() / 3600) // 限时
							.append("小时，超时计价每分钟")
							.append(df2.format(fs.getUnitPrice() * fs.getTimePrice())) // 超时单价
							.append("元，里程")
							.append(df1.format(fs.getStartMile())) // 起租公里数
							.append("公里，超里程计价每公里")
							.append(fs.getUnitPrice()) // 超公里单价
							.append("元");
				}
			}
		}
		return sb;
	}

	/**
	 * 费用固定信息
	 * 
	 * @param context
	 * @param km
	 * @param timeMinutes
	 * @param carType
	 *            车辆类型
	 * @return
	 */
	public StringBuilder buildCostInfo(Context context, double km, double timeMinutes, int carType) {
		StringBuilder sb = new StringBuilder();
		sb.append(context.getString(R.string.homepage_search_more));
		sb.append(StringUtil.keepOneDecimalPlaces(km));
		sb.append(context.getString(R.string.homepage_search_km_time));

		sb.append((int) timeMinutes);
		sb.append("分钟");
		if (feeStrategies != null) {
			for (FeeStrategy fs : feeStrategies) {
				if (fs.getCarType() == carType) {
					// Each matching strategy with a positive retainer fee appends its own phrase;
					// intValue() truncates, so 5.8 is shown as 5.
					if (fs.getRetainerFee() > 0) {
						sb.append("，约车费");
						sb.append(fs.getRetainerFee().intValue());
						sb.append("元");
					}
				}
			}
		}
		return sb;
	}

	/**
	 * 费用提示dialog信息
	 * 
	 * @param context
	 * @param km
	 * @param timeMinutes
	 * @param carType
	 * @return
	 */
	public StringBuilder buildConfirmDialogInfo(Context context, double km, double timeMinutes, int carType) {
		StringBuilder sb = new StringBuilder();
		sb.append("- ");
		sb.append(context.getString(R.string.homepage_search_more));
		sb.append(" ");
		sb.append(StringUtil.keepOneDecimalPlaces(km));
		sb.append(" ");
		sb.append(context.getString(R.string.homepage_search_km_time));
		sb.append(" ");
		sb.append((int) timeMinutes);
		sb.append(" ");
		sb.append("分钟");

		if (feeStrategies != null) {
			for (FeeStrategy fs : feeStrategies) {
				if (fs.getCarType() == carType) {
					if (fs.getRetainerFee() > 0) {
						sb.append("，约车费");
						sb.append(fs.getRetainerFee().intValue());
						sb.append("元");
					}
				}
			}
		}

		// Car type 1 gets a taxi tips line; any other type gets a blank line instead, so the
		// confirm prompt always starts on its own line.
		if (carType == 1) {
			sb.append("\r\n");
			sb.append("- ");
			sb.append(context.getString(R.string.homepage_taxi_tips));
			sb.append("\r\n");
		} else {
			sb.append("\r\n");
			sb.append("\r\n");
		}

		sb.append("- ");
		sb.append(context.getString(R.string.homepage_confirm));
		sb.append("?");

		return sb;
	}

	/**
	 * 费用固定信息
	 * 
	 * @param context
	 * @param km
	 * @param timeMinutes
	 * @return
	 */
	public StringBuilder buildCostInfo(Context context, double km, double timeMinutes) {
		// Returns an empty builder when there is no current order; otherwise it uses the stored
		// retainerFee rather than a per-car-type strategy.
		StringBuilder sb = new StringBuilder();
		if(currentOrder == null){
			return sb;
		}
		sb.append(context.getString(R.string.homepage_search_more));
		sb.append(StringUtil.keepOneDecimalPlaces(km));
		sb.append(context.getString(R.string.homepage_search_km_time));

		sb.append((int) timeMinutes);
		sb.append("分钟");
		if (retainerFee != null && retainerFee > 0) {
			sb.append("，约车费");
			sb.append(retainerFee.intValue());
			sb.append("元");
		}
		return sb;
	}

	public StringBuilder buildPickupInfo(Context context, double distance,
			double second) {
		// 司机已接单提示：司机距离您还有...
		StringBuilder sb = new StringBuilder();
		sb.append("司机距离您还有 ");

		// Only distances above 1000 are shown in kilometres; exactly 1000 is appended as a double,
		// giving "1000.0 米".
		if (distance > 1000) {
			sb.append(StringUtil.keepOneDecimalPlaces(distance / 1000));
			sb.append(" 公里，");
		} else {
			sb.append(distance);
			sb.append(" 米，");
		}
		sb.append("约 ");
		// Times above 60 seconds are shown as truncated minutes, so 150 gives 2 minutes, while 60
		// gives "60 秒".
		if (second > 60) {
			sb.append((int) (second / 60));
			sb.append(" 分钟");
		} else {
			sb.append((int) second);
			sb.append(" 秒");
		}
		sb.append("后到达。");

		return sb;
	}


	/**
	 * 计费规则说明文字
	 */
	public String getChargingRuleText(int cartype) {
		String text = "";
		// A null strategy list throws inside the try, so the method then returns an empty string;
		// when several strategies match, the last one wins.
		try {
			for (FeeStrategy fs : feeStrategies) {
				if (fs.getCarType() == cartype) {
					// The empty-return surcharge percent is emptyExCost/unitPrice, so 1.25/2.5
					// prints "50%". Each surcharged rate is the base unit price plus the
					// surcharge.
					text = "二、起租价和起租公里" + "\n" + "\n" + "起租价：白天" + getDayTime(fs)
							+ fs.getStartPrice() + "元、夜间" + getNightTime(fs)
							+ fs.getNightStartPrice() + "元。" + "\n"
							+ "起租公里：" + fs.getStartMile() + "公里" + "\n" + "\n"
							+ "三、车公里单价" + "\n" + "\n" + "白天" + getDayTime(fs)
							+ fs.getUnitPrice() + "元/公里、夜间" + getNightTime(fs)
							+ fs.getNightUnitPrice() + "元/公里。" + "\n" + "\n"
							+ "四、返空费" + "\n" + "\n" + "超过" + fs.getEmptyMile()
							+ "公里后每车公里单价加收"
							+ new DecimalFormat("0%").format(fs.getEmptyExCost()/fs.getUnitPrice())
							+ "返空费：" + "白天" + getDayTime(fs)
							+ (fs.getEmptyExCost() + fs.getUnitPrice()) + "元/公里、夜间"
							+ getNightTime(fs)
							+ (fs.getNightEmptyExCost() + fs.getNightUnitPrice())
							+ "元/公里" + "\n" + "\n" + "五、低速行驶和等候费"
							+ "\n" + "\n" + "低速行驶费：时速低于"
							+ fs.getLowSpeed() + "码时，每分钟"
							+ new DecimalFormat("0.00").format(fs.getTimePrice()*fs.getUnitPrice())
							+ "元。" + "\n" + "等候费："
							+ "每分钟"
							+ new DecimalFormat("0.00").format(fs.getTimePrice()*fs.getUnitPrice())
							+ "元。";

				}

			}

		} catch (Exception e) {
			e.printStackTrace();

		}
		return text;
	}

	/**
	 * 白天时段，如 (07:00-23:00)
	 */
	private String getDayTime(FeeStrategy fs) throws Exception {
		// timeMin and timeMax count minutes from midnight: 420 formats as 07:00 and 1380 as 23:00.
		Integer timeMax = fs.getTimeMax();
		Integer timeMin = fs.getTimeMin();

		String start = new DecimalFormat("00").format(timeMin
				/ 60)
				+ ":"
				+ new DecimalFormat("00").format(timeMin % 60);
		String end = new DecimalFormat("00").format(timeMax
				/ 60)
				+ ":"
				+ new DecimalFormat("00").format(timeMax % 60);
		return "(" + start + "-" + end + ")";
	}
	/**
	 * 夜间时段，从白天结束到次日白天开始
	 */
	private String getNightTime(FeeStrategy fs) throws Exception {
		Integer timeMax = fs.getTimeMax();
		Integer timeMin = fs.getTimeMin();
		// The same two bounds in reverse order, from the end of the daytime span to the next day's
		// start.
		String start = new DecimalFormat("00").format(timeMax
				/ 60)
				+ ":"
				+ new DecimalFormat("00").format(timeMax % 60);
		String end = new DecimalFormat("00").format(timeMin
				/ 60)
				+ ":"
				+ new DecimalFormat("00").format(timeMin % 60);
		return "(" + start + "-" + "次日" + end + ")";
	}

	/**
	 * 当前订单车型的约车费
	 */
	public Float getCurrentOrderRetainerFee() {
		// Stays null when there is no current order or no strategy matches its car type.
		// feeStrategies must be set whenever a current order exists.
		Float fee = null;
		if (currentOrder == null) {
			return fee;
		}
		
		for (FeeStrategy fs : feeStrategies) {
			if (getCurrentOrder().getCarType().intValue() == fs.getCarType().intValue()) {
				fee = fs.getRetainerFee();
				break;
			}
		}
		return fee;
	}

}
